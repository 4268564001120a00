/*
 * Builds each request string with ApiRequestBuilder and sends it through RetrofitUtils, handing
 * over the caller's observer unchanged. The server response therefore reaches the presenter's
 * callbacks directly. Saving an account is passed straight to AccountDao.
 */
package com.talvemex.fqgamesdk.login.phone.register;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class PhoneRegisterModelImpl implements PhoneRegisterModel {

    @Override
    public void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> subscriber) {
        // The purpose sent with the code request is read from the verification_code_phone_login
        // string resource.
        String purpose = AppUtils.getString(AppUtils.getResourceId("verification_code_phone_login", "string"));
        String request = ApiRequestBuilder.getInstance().requestVerificationCode(phoneNum, purpose);
        RetrofitUtils.getInstance().getVerificationCode(request, subscriber);
    }

    @Override
    public void loginByPhone(String phoneNum, String verificationCode, Observer<ResultContent<ResultLoginBody>> subscriber) {
        // The login type is read from login_type_phone_verification_code. It is sent along with
        // the number and code so the request is a code login.
        String loginType = AppUtils.getString(AppUtils.getResourceId("login_type_phone_verification_code", "string"));
        String request = ApiRequestBuilder.getInstance().login(phoneNum, verificationCode, loginType);
        RetrofitUtils.getInstance().login(request, subscriber);
    }

    @Override
    public void saveAccount(String uid, String phoneNum, String password, String token, String loginType, String bindPhone, boolean whiteList) {
        AccountDao.saveAccount(uid, phoneNum, password, token, loginType, bindPhone, whiteList);
    }
}
