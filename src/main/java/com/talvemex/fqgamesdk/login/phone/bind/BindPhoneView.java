/*
 * Page operations the bind-phone presenter calls; the Callback parent supplies setPresenter,
 * through which the presenter registers itself.
 */
package com.talvemex.fqgamesdk.login.phone.bind;

import com.talvemex.fqgamesdk.base.Callback;

public interface BindPhoneView extends Callback<BindPhonePresenter> {
    void finishPage();

    String getPhoneNumber();

    void showToast(String message);

    String getVerificationCode();

    void startCountDown();
}
