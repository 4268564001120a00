/*
 * Implements both calls the same way: it builds a request string with ApiRequestBuilder and hands
 * it, with the caller's observer, to RetrofitUtils.
 */
package com.talvemex.fqgamesdk.login.phone.bind;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;

import io.reactivex.Observer;

import org.json.JSONObject;

public class BindPhoneModelImpl implements BindPhoneModel {
    @Override
    public void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> callback) {
        // The verification_code_bind_phone string resource is passed as the second argument,
        // alongside the number, when the code request is built.
        String request = ApiRequestBuilder.getInstance().requestVerificationCode(phoneNum, AppUtils.getString(AppUtils.getResourceId("verification_code_bind_phone", "string")));
        RetrofitUtils.getInstance().getVerificationCode(request, callback);
    }

    @Override
    public void bindPhone(String account, String phoneNum, String verificationCode, Observer<ResultContent<JSONObject>> callback) {
        String request = ApiRequestBuilder.getInstance().bindPhone(account, phoneNum, verificationCode);
        RetrofitUtils.getInstance().bindPhone(request, callback);
    }
}
