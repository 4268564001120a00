/*
 * Builds each request body with ApiRequestBuilder and passes it, with the caller's Observer, to
 * RetrofitUtils, which carries out the call and reports back.
 */
package com.talvemex.fqgamesdk.login.phone.recover;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class RecoverPwdRepositoryImpl implements RecoverPwdRepository {
    @Override
    public void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer) {
        // The send request carries the verification_code_forget_pwd string resource as its second
        // argument, beside the phone number.
        RetrofitUtils.getInstance().getVerificationCode(
                ApiRequestBuilder.getInstance().requestVerificationCode(phoneNum, AppUtils.getString(AppUtils.getResourceId("verification_code_forget_pwd","string")))
                , observer);
    }

    @Override
    public void recoverPwd(String phoneNum, String verificationCode, String newPwd, Observer<ResultContent<JSONObject>> observer) {
        // The builder takes the number, the new password and then the code, an order different
        // from this method's parameters, so keep it when editing.
        RetrofitUtils.getInstance().recoverPwd(
                ApiRequestBuilder.getInstance().recoverPwd(phoneNum,newPwd,verificationCode)
                , observer);
    }
}
