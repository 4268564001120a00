/*
 * Presenter contract for the account screen: validate input, then log in or register.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface AccountPresenter extends BasePresenter {
    void performAction(boolean isLogin);

    void validateAndSubmit(boolean isLogin);
}
