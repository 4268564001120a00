/*
 * Implements RegisterModel by delegating to shared helpers. ApiRequestBuilder builds the request,
 * RetrofitUtils sends it, and AccountDao stores accounts.
 */
package com.talvemex.fqgamesdk.login.auto;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class RegisterModelImpl implements RegisterModel {
    @Override
    public void register(Observer<ResultContent<ResultRegisterBody>> observer)
    {
        // Name, password and the last field are empty, and the type is the register_type_visitor
        // string. The response reaches the caller's observer.
        RetrofitUtils.getInstance().register(ApiRequestBuilder.getInstance().register("", "",AppUtils.getString(AppUtils.getResourceId("register_type_visitor", "string")),""), observer);
    }


    @Override
    public void saveLoginInfo(String uid, String uname, String pwd, String token, String type, String phone,boolean whiteList) {
        // Arguments pass through in the order received.
        AccountDao.saveAccount(uid, uname, pwd, token, type,phone,whiteList);
    }
}
