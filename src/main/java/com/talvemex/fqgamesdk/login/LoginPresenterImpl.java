/*
 * Decides how the login screen proceeds and handles server replies. login picks a token check by
 * uid or a full account login by comparing the cached login type with the login_type_check_token
 * string. Each reply code maps to a view action. Success saves the account, notifies
 * FqGameHandler.loginCallback, and then either closes or asks to bind a phone. Most failures show
 * a toast and restart the activity in switch-account mode.
 */
package com.talvemex.fqgamesdk.login;

import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.result.ResultCheckTokenBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.PreferenceCache;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginView view;
    private LoginModel model;

    public LoginPresenterImpl(LoginView view, LoginModel model) {
        this.view = view;
        this.model = model;
        // The presenter registers itself with the view during construction, so the activity's
        // delayed task can call login.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Example: a cache with one row and isSwitchAccount false shows the dialog; the same cache
        // after restartForSwitchAccount shows the first login fragment, because the flag is then
        // true.
        if (model.isCacheEmpty() || LoginActivity.isSwitchAccount) {
            // 如果缓存为空或者是 切换账号 引起的登录页面，则显示第一个登录界面
            view.showFirstLoginFragment();
        } else {
            // 如果缓存不为空
            view.showLoggingInDialog();
        }
    }

    @Override
    public void switchAccount() {
        // 打开登录界面
        AccountInfo cachedAccount = model.getCachedAccount();
        // The view restarts the activity in switch-account mode and receives the cached account.
        view.restartForSwitchAccount(cachedAccount);
    }

    @Override
    public void login() {
        // Reads the first cached row; this is reached from the dialog, which start shows only when
        // the cache is not empty.
        AccountInfo cachedAccount = model.getCachedAccount();
        String loginType = cachedAccount.getLoginType();

        // The cached token goes into SdkConfig before either request; success replaces it with the
        // server's token.
        SdkConfig.token = cachedAccount.getToken();

        // Example: when the cached login type equals the login_type_check_token string, only the
        // uid goes to checkToken; any other type, including null, sends the account, password and
        // type to loginWithAccount.
        boolean canUseByToken = AppUtils.getString(AppUtils.getResourceId("login_type_check_token", "string")).equals(loginType);
        if (canUseByToken) {
            checkToken(cachedAccount);
        } else {
            loginWithAccount(cachedAccount);
        }
    }

    private void checkToken(final AccountInfo cachedAccount) {
        model.checkToken(cachedAccount.getUid(), new Observer<ResultContent<ResultCheckTokenBody>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckTokenBody> content) {
                String responseCode = content.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        // Only the token is taken from the check reply; the uid, phone and the
                        // other fields stay as cached before saving.
                        cachedAccount.setToken(content.getBody().getToken());
                        onLoginSuccess(cachedAccount);
                        break;
                    case "30011":
                    case "30059":
                        // Two codes send the user to the phone login screen with the cached phone
                        // instead of failing; showPhoneLogin dismisses the dialog itself.
                        view.showPhoneLogin(cachedAccount);
                        break;
                    case "30002":
                        // The message is formatted with the customer service contact and phone
                        // from SdkConfig.
                        String format = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.customerServiceContact, SdkConfig.customerServicePhone);
                        view.showError(format);
                        view.dismissLoggingInDialog();
                        view.restartForSwitchAccount(cachedAccount);
                        break;
                    default:
                        view.showError(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                        view.dismissLoggingInDialog();
                        view.restartForSwitchAccount(cachedAccount);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // 登录认证请求失败的处理
                view.showError(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                // A failed request shows the check-network message and restarts in switch-account
                // mode, like an unknown code.
                view.dismissLoggingInDialog();
                view.restartForSwitchAccount(cachedAccount);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loginWithAccount(final AccountInfo cachedAccount) {
        model.login(cachedAccount.getAccount(),
                cachedAccount.getPwd(),
                cachedAccount.getLoginType(),
                new Observer<ResultContent<ResultLoginBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultContent<ResultLoginBody> body) {
                        // Every code except "00000" and "30001" ends with showError,
                        // dismissLoggingInDialog and restartForSwitchAccount; the codes differ
                        // only in the string resource shown.
                        String responseCode = body.getHead().getResponseCode();
                        switch (responseCode) {
                            case "00000":
                                ResultLoginBody loginBody = body.getBody();
                                // The uid, token and phone from the reply overwrite the cached
                                // values, while the password and login type stay as cached.
                                cachedAccount.setUid(loginBody.getUid());
                                cachedAccount.setToken(loginBody.getToken());
                                cachedAccount.setPhone(loginBody.getPhone());
                                onLoginSuccess(cachedAccount);
                                break;
                            case "30021":
                                view.showError(AppUtils.getString(AppUtils.getResourceId("login_type_exception", "string")));
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                            case "30003":
                                // Example: code "30003" shows account_not_exist, hides the dialog
                                // and restarts the activity, whose new presenter shows the first
                                // login fragment because isSwitchAccount is then true.
                                view.showError(AppUtils.getString(AppUtils.getResourceId("account_not_exist", "string")));
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                            case "30001":
                                // This code does not restart; it opens the account login screen
                                // prefilled with the cached account name.
                                view.dismissLoggingInDialog();
                                view.showError(AppUtils.getString(AppUtils.getResourceId("account_or_pwd_error", "string")));
                                view.showFqAccountLogin(cachedAccount);
                                break;
                            case "30017":
                                view.showError(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                            case "30018":
                                view.showError(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                            case "30013":
                                view.showError(AppUtils.getString(AppUtils.getResourceId("signature_error", "string")));
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                            case "30002":
                                String format = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.customerServiceContact, SdkConfig.customerServicePhone);
                                view.showError(format);
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                            case "30010":
                                view.showError(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                            case "30045":
                                view.showError(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                            default:
                                view.showError(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                                view.dismissLoggingInDialog();
                                view.restartForSwitchAccount(cachedAccount);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // 登录认证请求失败的处理
                        view.showError(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                        view.dismissLoggingInDialog();
                        view.restartForSwitchAccount(cachedAccount);
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

    private void onLoginSuccess(AccountInfo accountInfo) {
        view.dismissLoggingInDialog();
        // SdkConfig.token is updated, the account saved and the game notified before any screen
        // change.
        SdkConfig.token = accountInfo.getToken();
        model.saveAccount(accountInfo);
        notifySuccess(accountInfo);
        // Example: an empty phone with the key_no_remind_again preference false opens the
        // bind-phone screen; a non-empty phone, or a true preference, closes the activity.
        if (TextUtils.isEmpty(accountInfo.getPhone())) {
            boolean isRemind = PreferenceCache.getInstance().getBoolean(AppUtils.getString(AppUtils.getResourceId("key_no_remind_again", "string")), false);
            if (!isRemind) {
                view.showAskBindPhone(accountInfo);
            } else {
                view.closeActivity();
            }
        } else {
            view.closeActivity();
        }
    }

    private void notifySuccess(AccountInfo accountInfo) {
        // userName is set only when a callback is registered; the game gets the uid, token and
        // whitelist flag as a LoginInfo.
        if (FqGameHandler.loginCallback != null) {
            SdkConfig.userName = accountInfo.getAccount();
            LoginInfo info = new LoginInfo(accountInfo.getUid(), accountInfo.getToken(), accountInfo.isWhiteList());
            FqGameHandler.loginCallback.onSuccess(info);
        }
    }
}
