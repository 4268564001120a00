/*
 * Declares the data operations for phone-code login: requesting an SMS code and logging in, each
 * reporting to an RxJava Observer, plus storing a logged-in account.
 */
package com.talvemex.fqgamesdk.login.phone.register;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface PhoneRegisterModel {
    void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> subscriber);

    void loginByPhone(String phoneNum, String verificationCode, Observer<ResultContent<ResultLoginBody>> subscriber);

    void saveAccount(String uid, String phoneNum, String password, String token, String loginType, String bindPhone, boolean whiteList);
}
