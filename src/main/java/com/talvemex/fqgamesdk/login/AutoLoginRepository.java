/*
 * Backs the auto-login model with the local account table through AccountDao and with the network
 * through RetrofitUtils and ApiRequestBuilder. Each cache method opens its own cursor and closes
 * it before returning.
 */
package com.talvemex.fqgamesdk.login;

import android.database.Cursor;

import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.db.AccountCursor;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class AutoLoginRepository implements AutoLoginModel {
    @Override
    public AccountInfo getCachedAccount() {
        Cursor cursor = AccountDao.queryAllAccounts();
        AccountCursor accountCursor = new AccountCursor(cursor);
        // Reads the first row that queryAllAccounts returns; callers reach this only after
        // isCacheEmpty was false, so a row is expected.
        accountCursor.moveToFirst();
        AccountInfo accountInfo = accountCursor.toAccountInfo();
        accountCursor.close();

        return accountInfo;
    }

    @Override
    public boolean isCacheEmpty() {
        Cursor cursor = AccountDao.queryAllAccounts();
        int count = cursor.getCount();
        cursor.close();
        // A count of zero means empty; the cursor is closed before returning in both cases.
        return count <= 0;
    }

    @Override
    public void saveAccount(AccountInfo info) {
        AccountDao.saveAccount(info.getUid(), info.getAccount(), info.getPwd(), info.getToken(),
                info.getLoginType(), info.getPhone(), info.isWhiteList());
    }

    @Override
    public void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> callback) {
        // Builds the request from the three values and lets RetrofitUtils deliver the reply to
        // callback.
        RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().login(account, pwd, loginType), callback);
    }
}
