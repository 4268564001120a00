/*
 * Data-access contract for the account screen: login and register send a request whose outcome
 * goes to the given RxJava Observer, and saveAccount stores the signed-in account record.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observer;

public interface AccountRepository {

    void login(String account,
                String pwd, Observer
                        <ResultContent<ResultLoginBody>> observer);

    void register(String account,
                   String pwd, Observer
                           <ResultContent<ResultRegisterBody>> observer);

    void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone, boolean isWhiteList);
}
