/*
 * Declares the two data steps of visitor auto-registration. One sends the register request and
 * delivers the result to an RxJava Observer. The other stores the resulting account locally.
 */
package com.talvemex.fqgamesdk.login.auto;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observer;

public interface RegisterModel
{
    void register(Observer<ResultContent<ResultRegisterBody>> observer);

    /**
     * Persists the account; callers may pass phone empty.
     */
    void saveLoginInfo(String uid, String uname, String pwd, String token,
                       String type, String phone,boolean whiteList);

}
