/*
 * Declares the data operations behind the first login screen: visitor registration, fetching a
 * name list, Facebook and Google logins, and saving an account locally. Each network call reports
 * to an RxJava Observer typed by its response body, so callers handle results asynchronously.
 */
package com.talvemex.fqgamesdk.login.first;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultGetNameList;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observer;

public interface LoginModel
{
    /**
     * Sends the same visitor registration request as RegisterModel.register.
     */
    void registerVisitor(Observer<ResultContent<ResultRegisterBody>> observer);

    void getNameList(Observer<ResultContent<ResultGetNameList>> observer);

    /**
     * Values reach AccountDao in this order.
     */
    void saveLoginInfo(String uid, String account, String pwd,
                       String token, String loginType, String phone, boolean whiteList);

    void facebookLogin(String userId, String token, String appId,
                       Observer<ResultContent<ResultLoginBody>> observer);

    void googleLogin(String idToken, Observer<ResultContent<ResultLoginBody>> observer);

}
