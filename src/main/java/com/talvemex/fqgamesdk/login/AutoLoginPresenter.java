/*
 * Presenter contract for auto login: start from BasePresenter, plus autoLogin with the cached
 * account.
 */
package com.talvemex.fqgamesdk.login;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface AutoLoginPresenter extends BasePresenter {
    // 自动登录
    void autoLogin();
}
