/*
 * Implements LoginModel with shared helpers. ApiRequestBuilder builds each request, RetrofitUtils
 * sends it and delivers the response to the caller's observer, and AccountDao stores accounts.
 */
package com.talvemex.fqgamesdk.login.first;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultGetNameList;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class LoginModelImpl implements LoginModel {
    @Override
    public void registerVisitor(Observer<ResultContent<ResultRegisterBody>> observer) {
        // Same request as RegisterModelImpl.register: empty name, password and last field, with
        // the visitor register type.
        RetrofitUtils.getInstance().register(ApiRequestBuilder.getInstance().register("", "", AppUtils.getString(AppUtils.getResourceId("register_type_visitor", "string")), ""), observer);
    }

    @Override
    public void getNameList(Observer<ResultContent<ResultGetNameList>> observer) {
        // The name-list request takes no arguments from the caller.
        RetrofitUtils.getInstance().getNameList(ApiRequestBuilder.getInstance().getNameList(), observer);
    }


    @Override
    public void saveLoginInfo(String uid, String account, String pwd,
                              String token, String loginType, String phone, boolean whiteList) {
        // Arguments pass to AccountDao in the order received.
        AccountDao.saveAccount(uid, account, pwd, token, loginType,phone,whiteList);
    }

    @Override
    public void facebookLogin(String userId,String token,String appId, Observer<ResultContent<ResultLoginBody>> observer)
    {
        // The three Facebook values pass through unchanged, and the fourth request argument is
        // always the literal "0". The request is sent with faceBookLogin.
        RetrofitUtils.getInstance().faceBookLogin(ApiRequestBuilder.getInstance().facebookLogin(userId,token,appId,"0"), observer);
    }

    @Override
    public void googleLogin(String idToken, Observer<ResultContent<ResultLoginBody>> observer)
    {
        // The Google ID token is sent through the builder's thirdTokenLogin request, not a
        // Google-specific builder method.
        RetrofitUtils.getInstance().googleLogin(ApiRequestBuilder.getInstance().thirdTokenLogin(idToken), observer);
    }

}
