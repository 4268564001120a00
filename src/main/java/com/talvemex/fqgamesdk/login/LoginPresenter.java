/*
 * Presenter contract for LoginActivity: start from BasePresenter, plus switching account and
 * logging in with the cached account.
 */
package com.talvemex.fqgamesdk.login;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface LoginPresenter extends BasePresenter {
    // 切换账号
    void  switchAccount();
    // 登录
    void login();
}
