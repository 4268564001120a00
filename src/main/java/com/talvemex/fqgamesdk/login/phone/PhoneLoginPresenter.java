/*
 * Adds one call, onNextStep, to the BasePresenter contract for phone login.
 */
package com.talvemex.fqgamesdk.login.phone;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface PhoneLoginPresenter extends BasePresenter {
    // 下一步：检查手机号是否注册
    void onNextStep();
}
