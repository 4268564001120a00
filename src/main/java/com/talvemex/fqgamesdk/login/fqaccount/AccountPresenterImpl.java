/*
 * Drives the account login and register flow for an AccountView. validateAndSubmit checks the
 * typed account and password, and if they pass it only asks the view to show its logging-in state.
 * The view later calls performAction, which MD5-hashes the password and sends it through the
 * repository. Observer callbacks turn the server response code into a toast. On success,
 * saveLoginInfo stores the session, notifies the game's login callback and the screen is closed.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.AdjustUtils;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.AppsFlyerHelper;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.Md5Utils;
import com.talvemex.fqgamesdk.utils.TenjinHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AccountPresenterImpl implements AccountPresenter {
    private AccountView view;
    private AccountRepository repository;

    /**
     * Wires the two-way link: the view receives this presenter through setPresenter, and the
     * presenter keeps the view for every later callback, so the view must be non-null here.
     */
    public AccountPresenterImpl(AccountView view, AccountRepository repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    @Override
    public void performAction(boolean isLogin) {
        // Account and password are read from the view again when this runs, not reused from
        // validateAndSubmit. The password is hashed here, so the repository request and the saved
        // account both get the MD5 hex of the trimmed input, never the plain text.
        String account = view.getAccount();
        String pwd = Md5Utils.md5HexOfString(view.getPassword());
        if (isLogin) {
            // onSubscribe discards the Disposable, so nothing here can cancel the request once it
            // is sent. Outcomes arrive through onNext, with a response code, or through onError.
            repository.login(account, pwd, new Observer<ResultContent<ResultLoginBody>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<ResultLoginBody> content) {
                    // Only the head's response code decides the outcome, and the body is read only
                    // on 00000. Each failure branch shows its own message and calls hideLoggingIn,
                    // which brings the form back for another try without finishing the screen.
                    switch (content.getHead().getResponseCode()) {
                        case "00000":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("login_success", "string")));
                            ResultLoginBody body = content.getBody();
                            // On success, saveLoginInfo runs before the dialog is hidden and the
                            // activity finished, so the login callback fires while the screen
                            // still exists.
                            saveLoginInfo(body.getUid(), account, pwd, body.getToken(), body.getPhone(), body.isWhiteList());
                            view.hideLoggingIn();
                            view.finish();
                            break;
                        case "30003":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("account_not_exist", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30013":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("signature_error", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30010":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30021":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("login_type_exception", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30001":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("account_or_pwd_error", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30045":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30017":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30018":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30002":
                            // The closed-account text is a format string filled with SdkConfig's
                            // customer service contact and phone, in that order.
                            String formatStr = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.customerServiceContact, SdkConfig.customerServicePhone);
                            view.showToast(formatStr);
                            view.hideLoggingIn();
                            break;
                        // Any code not listed above, including codes only the register branch
                        // handles such as 30005, falls back to the generic login_fail message.
                        default:
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                            view.hideLoggingIn();
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors delivered by the observable itself, rather than as an error code in
                    // the response, end here and get the network-check hint.
                    view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                    view.hideLoggingIn();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Registration sends the same hashed password. A successful register also signs the
            // user in by saving the same session data, so no second login request is made.
            repository.register(account, pwd, new Observer<ResultContent<ResultRegisterBody>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<ResultRegisterBody> result) {
                    switch (result.getHead().getResponseCode()) {
                        case "00000":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("register_success", "string")));
                            ResultRegisterBody body = result.getBody();
                            // Register passes no phone, so an empty string is stored in its place.
                            saveLoginInfo(body.getUid(), account, pwd, body.getToken(), "", body.isWhiteList());
                            Logger.error("FQSDK_LOG", "AccountRegister: " + body.isRegister() + "   uid:" + body.getUid());
                            //adjust事件点回传
                            AdjustUtils.trackRegister();
                            //AppsFlyer事件点回传
                            AppsFlyerHelper.logRegister("Account");
                            //Tenjin回传
                            TenjinHelper.trackRegister();
                            // Like the three tracker calls above, this registration event is sent
                            // only on the 00000 branch, after the account has been saved.
                            FqGameHandler.logCompleteRegistration("Account");
                            view.hideLoggingIn();
                            view.finish();
                            break;
                        // A failed register keeps the form open with the typed values, so the user
                        // can change the name and submit again.
                        case "30005":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("account_exist", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30010":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                            view.hideLoggingIn();
                            break;
                        case "30022":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("register_exception", "string")));
                            view.hideLoggingIn();
                            break;
                        default:
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("register_fail", "string")));
                            view.hideLoggingIn();
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Register errors reuse register_fail, whereas login errors show a
                    // network-check hint.
                    view.showToast(AppUtils.getString(AppUtils.getResourceId("register_fail", "string")));
                    view.hideLoggingIn();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void validateAndSubmit(boolean isLogin) {
        String account = view.getAccount();
        String pwd = view.getPassword();
        if (!AppUtils.isValidAccount(account)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_correct_account", "string")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_pwd", "string")));
            return;
        }
        if (!isLogin && !AppUtils.isValidPassword(pwd)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_correct_password", "string")));
            return;
        }
        // The minimum length comes from an integer resource and applies in both modes.
        if (pwd.length() < AppUtils.getIntegerRes(AppUtils.getResourceId("pwd_min_length", "integer"))) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("pwd_length", "string")));
            return;
        }

        view.showLoggingIn();
    }


    /**
     * Sets the shared SdkConfig.token first, so the login callback and later SDK code see the new
     * session. The account is stored with the login_type_fq_account type whether or not a callback
     * exists. userName is set and onSuccess called only when FqGameHandler.loginCallback is
     * non-null.
     */
    private void saveLoginInfo(String uid, String account, String pwd, String token, String phone, boolean isWhiteList) {
        SdkConfig.token = token;
        repository.saveAccount(uid, account, pwd, token, AppUtils.getString(AppUtils.getResourceId("login_type_fq_account", "string")), phone, isWhiteList);
        LoginInfo info = new LoginInfo(uid, token, isWhiteList);
        if (FqGameHandler.loginCallback != null) {
            SdkConfig.userName = account;
            FqGameHandler.loginCallback.onSuccess(info);
        }
    }
}
