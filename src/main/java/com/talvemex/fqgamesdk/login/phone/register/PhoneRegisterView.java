/*
 * View operations the presenter calls: toasts, the logging-in dialog, finishing the activity,
 * reading the code and starting the countdown.
 */
package com.talvemex.fqgamesdk.login.phone.register;

import com.talvemex.fqgamesdk.base.Callback;

public interface PhoneRegisterView extends Callback<PhoneRegisterPresenter> {
    void showToast(String msg);
    void showLoggingIn();
    void dismissLoggingIn();

    void finishActivity();

    String getVerificationCode();

    void startCountDown();
}
