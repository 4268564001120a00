/*
 * Declares the two network calls of the bind flow; each delivers its ResultContent-wrapped JSON
 * result to the given RxJava Observer.
 */
package com.talvemex.fqgamesdk.login.phone.bind;

import com.talvemex.fqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface BindPhoneModel {

    void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> callback);

    void bindPhone(String account, String phoneNum, String verificationCode, Observer<ResultContent<JSONObject>> callback);
}
