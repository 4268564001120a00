/*
 * Implements LoginModel over the local account table through AccountDao, and over the network
 * through RetrofitUtils with requests built by ApiRequestBuilder. Each cache read opens a cursor
 * from queryAllAccounts and closes it before returning.
 */
package com.talvemex.fqgamesdk.login;

import android.database.Cursor;

import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.bean.result.ResultCheckTokenBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.db.AccountCursor;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class LoginRepository implements LoginModel {

    // 获取上一次登录的账户，用户密码，网络请求回来的token等
    @Override
    public AccountInfo getCachedAccount() {
        Cursor cursor = AccountDao.queryAllAccounts();
        AccountCursor accountCursor = new AccountCursor(cursor);
        // Takes the first row returned; the presenter calls this only after the cache was found
        // non-empty.
        accountCursor.moveToFirst();
        AccountInfo accountInfo = accountCursor.toAccountInfo();
        accountCursor.close();

        return accountInfo;
    }

    // 缓存是否为空
    @Override
    public boolean isCacheEmpty() {
        Cursor cursor = AccountDao.queryAllAccounts();
        int count = cursor.getCount();
        cursor.close();
        // Any count of zero or less counts as empty.
        return count <= 0;
    }

    // 缓存用户的相关信息
    @Override
    public void saveAccount(AccountInfo info) {
        // All seven fields are passed; AccountDao decides whether this adds a row or replaces one.
        AccountDao.saveAccount(info.getUid(), info.getAccount(), info.getPwd(), info.getToken(),
                info.getLoginType(), info.getPhone(), info.isWhiteList());
    }

    @Override
    public void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> callback) {
        // Only the uid goes into the token-check request; the reply reaches the presenter's
        // Observer.
        RetrofitUtils.getInstance().checkToken(ApiRequestBuilder.getInstance().checkToken(uid), callback);
    }

    @Override
    public void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> callback) {
        // Account, password and login type form the request, and RetrofitUtils delivers the reply
        // to callback.
        RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().login(account, pwd, loginType), callback);
    }
}
