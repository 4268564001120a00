/*
 * Screen operations the account presenter calls: toasts, reading input, the logging-in state, and
 * closing.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import com.talvemex.fqgamesdk.base.Callback;

public interface AccountView extends Callback<AccountPresenter> {
    void showToast(String msg);

    void finish();

    void showLoggingIn();

    String getAccount();

    String getPassword();

    void hideLoggingIn();
}
