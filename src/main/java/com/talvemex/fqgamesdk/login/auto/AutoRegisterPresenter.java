/*
 * Adds one call, startRegister, to the BasePresenter contract for visitor registration.
 */
package com.talvemex.fqgamesdk.login.auto;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface AutoRegisterPresenter extends BasePresenter {
    // 访客注册
    void startRegister();
}
