/*
 * The two network calls of password recovery; each result arrives through the RxJava Observer
 * passed in, not as a return value.
 */
package com.talvemex.fqgamesdk.login.phone.recover;

import com.talvemex.fqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface RecoverPwdRepository {

    void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer);

    void recoverPwd(String phoneNum, String verificationCode, String newPwd, Observer<ResultContent<JSONObject>> observer);
}
