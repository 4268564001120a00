/*
 * Data contract for LoginPresenterImpl: cache access returns directly, while the token check by
 * uid and the account login report back through RxJava Observers.
 */
package com.talvemex.fqgamesdk.login;

import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.bean.result.ResultCheckTokenBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

public interface LoginModel {

    AccountInfo getCachedAccount();

    boolean isCacheEmpty();

    void saveAccount(AccountInfo accountInfo);
    // 检查token合法性
    void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> callback);
    // 账号登录
    void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> callback);
}
