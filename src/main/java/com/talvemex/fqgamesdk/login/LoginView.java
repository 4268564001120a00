/*
 * View contract driven by LoginPresenterImpl: fragment switches for first, account and phone login
 * and for phone binding, the logging-in dialog, error toasts, restart and close.
 */
package com.talvemex.fqgamesdk.login;

import com.talvemex.fqgamesdk.base.BaseView;
import com.talvemex.fqgamesdk.bean.AccountInfo;

public interface LoginView extends BaseView<LoginPresenter> {
    // 显示首次登录界面
    void showFirstLoginFragment();
    // 直接关闭activity
    void closeActivity();
    // 打开fq账号登录界面
    void showFqAccountLogin(AccountInfo info);
    // 错误处理 - 显示错误toast
    void showError(String msg);
    // 切换账号的时候重启activity
    void restartForSwitchAccount(AccountInfo accountInfo);
    // 显示自动登录的登录中
    void showLoggingInDialog();
    // 自动登录的登录中隐藏
    void dismissLoggingInDialog();
    // 打开手机号登录界面
    void showPhoneLogin(AccountInfo info);
    // 询问是否绑定手机号
    void showAskBindPhone(AccountInfo info);
}
