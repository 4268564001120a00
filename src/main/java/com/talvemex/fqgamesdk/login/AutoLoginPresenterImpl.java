/*
 * Runs the auto login. start checks the account cache and either shows the auto-register fragment
 * or sends the cached account, password and login type to the model. In the Observer, reply code
 * "00000" merges uid, token and phone into the account, saves it, notifies
 * FqGameHandler.loginCallback and closes the activity. Any other code or a request error reports
 * failure through the same callback and also closes the activity.
 */
package com.talvemex.fqgamesdk.login;

import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.result.ICallBack;
import com.talvemex.fqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AutoLoginPresenterImpl implements AutoLoginPresenter {
    private AutoLoginView view;
    private AutoLoginModel model;

    /**
     * The presenter registers itself with the view inside the constructor, so the view holds this
     * presenter before start is called.
     */
    public AutoLoginPresenterImpl(AutoLoginView view, AutoLoginModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (model.isCacheEmpty()) {
            view.showAutoRegisterFragment();
        } else {
            autoLogin();
        }
    }

    @Override
    public void autoLogin() {
        // Reads the first cached row; autoLogin is reached from start only after isCacheEmpty
        // returned false, so a row is expected.
        AccountInfo cachedAccount = model.getCachedAccount();
        // The cached token goes into SdkConfig before the request; a successful reply overwrites
        // it with the new token.
        SdkConfig.token = cachedAccount.getToken();
        login(cachedAccount);
    }


    private void login(final AccountInfo info) {
        model.login(info.getAccount(),
                info.getPwd(),
                info.getLoginType(),
                new Observer<ResultContent<ResultLoginBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultContent<ResultLoginBody> body) {
                        String responseCode = body.getHead().getResponseCode();
                        switch (responseCode) {
                            case "00000":
                                ResultLoginBody loginBody = body.getBody();
                                // The cached info object is updated in place, so the password and
                                // login type keep their cached values when the account is saved.
                                info.setUid(loginBody.getUid());
                                info.setToken(loginBody.getToken());
                                info.setPhone(loginBody.getPhone());
                                onLoginSuccess(info);
                                break;
                            default:
                                onLoginFailure();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // 登录认证请求失败的处理
                        onLoginFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

    private void onLoginSuccess(AccountInfo accountInfo) {
        view.dismissLoggingInDialog();
        SdkConfig.token = accountInfo.getToken();
        model.saveAccount(accountInfo);
        notifySuccess(accountInfo);
        view.closeActivity();
    }

    /**
     * Fails with the login_fail string resource only when a callback is registered, and closes the
     * activity either way.
     */
    private void onLoginFailure() {
        view.dismissLoggingInDialog();
        ICallBack<LoginInfo> loginCallback = FqGameHandler.loginCallback;
        if (loginCallback != null) {
            loginCallback.onFail(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
        }
        view.closeActivity();
    }

    /**
     * userName is written only when a callback exists; the game receives the uid, the token and
     * the whitelist flag as a LoginInfo.
     */
    private void notifySuccess(AccountInfo accountInfo) {
        if (FqGameHandler.loginCallback != null) {
            SdkConfig.userName = accountInfo.getAccount();
            LoginInfo info = new LoginInfo(accountInfo.getUid(), accountInfo.getToken(), accountInfo.isWhiteList());
            FqGameHandler.loginCallback.onSuccess(info);
        }
    }
}
