/*
 * Implements the account repository by building request bodies with ApiRequestBuilder and passing
 * them, with the caller's observer, to the RetrofitUtils singleton. Results reach the presenter
 * only through that observer. Saving delegates straight to AccountDao.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class AccountRepositoryImpl implements AccountRepository {
    @Override
    public void login(String account, String pwd, Observer<ResultContent<ResultLoginBody>> observer) {
        // The login type sent to the server is the login_type_fq_account string resource, the same
        // value the presenter stores with the saved account.
        RetrofitUtils.getInstance().login(
                ApiRequestBuilder.getInstance().login(
                        account,
                        pwd,
                        AppUtils.getString(AppUtils.getResourceId("login_type_fq_account", "string"))
                ),
                observer);
    }

    @Override
    public void register(String account, String pwd, Observer<ResultContent<ResultRegisterBody>> observer) {
        // Register sends its own type resource, register_type_fq_accunt, and an empty fourth
        // argument. The password arrives here already hashed by the presenter.
        RetrofitUtils.getInstance().register(
                ApiRequestBuilder.getInstance().register(
                        account,
                        pwd,
                        AppUtils.getString(AppUtils.getResourceId("register_type_fq_accunt", "string")),
                        ""
                ),
                observer);
    }

    @Override
    public void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone, boolean isWhiteList) {
        AccountDao.saveAccount(uid, account, pwd, token, loginType, phone, isWhiteList);
    }
}
