/*
 * Data contract for the auto-login presenter: cached account read, emptiness check and save, plus
 * a login request whose reply reaches an RxJava Observer.
 */
package com.talvemex.fqgamesdk.login;

import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

public interface AutoLoginModel {
    AccountInfo getCachedAccount();
    boolean isCacheEmpty();
    void saveAccount(AccountInfo info);
    void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> callback);
}
