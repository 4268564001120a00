/*
 * Screen actions the auto-login presenter drives: closing, showing auto-register, and hiding the
 * logging-in dialog.
 */
package com.talvemex.fqgamesdk.login;

import com.talvemex.fqgamesdk.base.BaseView;

public interface AutoLoginView extends BaseView<AutoLoginPresenter> {
    void closeActivity();

    void showAutoRegisterFragment();

    void dismissLoggingInDialog();
}
