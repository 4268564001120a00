/*
 * Actions the login page forwards: validating a login click, logging in and sending a code.
 */
package com.talvemex.fqgamesdk.login.phone.register;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface PhoneRegisterPresenter extends BasePresenter {
    void login(String phoneNum);

    void onLoginClick();

    void sendVerificationCode(String phoneNum);
}
