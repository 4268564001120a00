/*
 * The calls the presenter uses to read the form, show messages and move between steps.
 */
package com.talvemex.fqgamesdk.login.phone.recover;

import com.talvemex.fqgamesdk.base.Callback;

public interface RecoverPwdView extends Callback<RecoverPwdPresenter> {
    String getPhoneNum();

    void showMessage(String msg);

    String getVerificationCode();

    void showPasswordStep();

    String getNewPwd();

    void startCountDown();
}
