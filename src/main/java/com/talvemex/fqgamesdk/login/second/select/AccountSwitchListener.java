/*
 * Presenter contract for the saved-account screen: request the list of accounts, or log in with a
 * chosen account.
 */
package com.talvemex.fqgamesdk.login.second.select;

import com.talvemex.fqgamesdk.base.BasePresenter;
import com.talvemex.fqgamesdk.bean.AccountInfo;

public interface AccountSwitchListener extends BasePresenter {
    void onAccountListRequested();

    void onAccountSelected(AccountInfo accountInfo);
}
