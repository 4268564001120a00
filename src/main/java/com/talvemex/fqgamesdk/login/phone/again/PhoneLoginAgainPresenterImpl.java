/*
 * Runs the repeat phone login page. The view supplies the typed password or code, the repository
 * sends the code and login requests, and each server response code becomes a message string from
 * resources. onLoginClick only checks input and opens the logging-in dialog, and the request
 * itself goes out from onAutoLogin. On "00000", handleLoginSuccess puts the token into
 * process-wide SdkConfig, saves the account through the repository and hands a LoginInfo to
 * FqGameHandler.loginCallback before the activity is finished.
 */
package com.talvemex.fqgamesdk.login.phone.again;

import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.Md5Utils;
import com.talvemex.fqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * Presenter for the repeat phone login page. It reads input from the view and turns server
 * response codes into messages.
 */
public class PhoneLoginAgainPresenterImpl implements PhoneLoginAgainPresenter {

    /**
     * Sends the verification code and login requests, and stores the account after a successful
     * login.
     */
    private PhoneLoginAgainRepository model;
    /**
     * Supplies the typed password and code. Shows messages, the countdown, the logging-in dialog
     * and the two input modes.
     */
    private PhoneLoginAgainView view;

    public PhoneLoginAgainPresenterImpl(PhoneLoginAgainRepository model, PhoneLoginAgainView view) {
        this.model = model;
        this.view = view;
        // Registers itself with the view during construction, so the view has a presenter as soon
        // as this object exists.
        view.setPresenter(this);
    }

    /**
     * The mode switches only change the view. This presenter keeps no mode field, so the mode
     * comes back from the caller as isPwdLogin.
     */
    @Override
    public void onPwdLoginClick() {
        view.switchToPwdMode();
    }

    @Override
    public void onVerificationCodeLoginClick() {
        view.switchToVerificationCodeMode();
    }

    @Override
    public void onGetVerificationCode(String phoneNum) {
        // The countdown starts before the request is sent, so the button stays locked for the full
        // countdown even if sending fails.
        view.startCountDown();
        // phoneNum is passed on as given, and this presenter does no format or empty check on it.
        model.getVerificationCode(phoneNum, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> result) {
                // The head and its responseCode must be non-null, since a switch on a null String
                // throws NullPointerException.
                String responseCode;
                // Codes not listed here show no message.
                switch (responseCode = result.getHead().getResponseCode()) {
                    case "00000":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_sent", "string")));
                        break;
                    case "30014":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verify_type_error", "string")));
                        break;
                    case "30015":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
                        break;
                    case "30016":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_exist", "string")));
                        break;
                }
            }

            // A network or parse failure shows the same text as code "30015". The countdown
            // started above is not stopped here.
            @Override
            public void onError(Throwable e) {
                view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onLoginClick(boolean isPwdLogin) {
        // Only the field for the current mode is checked, so in password mode an empty code field
        // is ignored. TextUtils.isEmpty treats null and "" as empty, but a password made of spaces
        // passes.
        if (isPwdLogin) {
            if (TextUtils.isEmpty(view.getPassword())) {
                view.showMessage(AppUtils.getString(AppUtils.getResourceId("please_enter_the_pwd", "string")));
                return;
            }
        } else {
            if (TextUtils.isEmpty(view.getInputVerificationCode())) {
                view.showMessage(AppUtils.getString(AppUtils.getResourceId("please_enter_verification_code", "string")));
                return;
            }
        }
        // Nothing is sent here. The login request is made by onAutoLogin.
        view.showLoggingInDialog();
    }

    @Override
    public void onAutoLogin(String phoneNum, boolean isPwdLogin) {
        // Password login sends the MD5 hex of the password, never the plain text. Code login sends
        // the code as typed.
        String pwdOrCertificationCode = isPwdLogin
                ? Md5Utils.md5HexOfString(view.getPassword())
                : view.getInputVerificationCode();
        // The login type is a string resource chosen by mode, so the value sent to the server
        // comes from resources, not code.
        String loginType = isPwdLogin
                ? AppUtils.getString(AppUtils.getResourceId("login_type_phone_pwd", "string"))
                : AppUtils.getString(AppUtils.getResourceId("login_type_phone_verification_code", "string"));

        // The same pwdOrCertificationCode is later saved as the password by handleLoginSuccess:
        // the MD5 hex for password login, or the raw code for code login.
        model.login(
                phoneNum,
                pwdOrCertificationCode,
                loginType,
                new Observer<ResultContent<ResultLoginBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultContent<ResultLoginBody> result) {
                        String responseCode;
                        // Every failure branch, and any unlisted code, closes the dialog. Success
                        // closes it after handleLoginSuccess and then finishes the activity.
                        switch (responseCode = result.getHead().getResponseCode()) {
                            // The account is saved and the game is told before finishActivity
                            // closes the page.
                            case "00000":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("login_success", "string")));
                                handleLoginSuccess(phoneNum, pwdOrCertificationCode, result.getBody());
                                view.dismissLoggingInDialog();
                                view.finishActivity();
                                break;
                            case "30001":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("phone_num_or_pwd_error", "string")));
                                view.dismissLoggingInDialog();
                                break;
                            case "30002":
                                // Unlike the other messages, this one is formatted with two
                                // SdkConfig values as arguments.
                                String tip = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.customerServiceContact, SdkConfig.customerServicePhone);
                                view.showMessage(tip);
                                view.dismissLoggingInDialog();
                                break;
                            case "30003":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("account_not_exist", "string")));
                                view.dismissLoggingInDialog();
                                break;
                            case "30010":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                                view.dismissLoggingInDialog();
                                break;
                            case "30013":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("signature_error", "string")));
                                view.dismissLoggingInDialog();
                                break;
                            case "30017":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                                view.dismissLoggingInDialog();
                                break;
                            case "30018":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                                view.dismissLoggingInDialog();
                                break;
                            case "30021":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("login_type_exception", "string")));
                                view.dismissLoggingInDialog();
                                break;
                            case "30045":
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));
                                view.dismissLoggingInDialog();
                                break;
                            // Unlike onGetVerificationCode, an unlisted code here still shows a
                            // message, the generic login_fail.
                            default:
                                view.showMessage(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                                view.dismissLoggingInDialog();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors get their own network message, separate from the default
                        // login_fail used in onNext.
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                        view.dismissLoggingInDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

    /**
     * `password` is whatever was sent at login: an MD5 hex for password login, or the raw code for
     * code login. The saved login type is the check-token type, not the type just used.
     */
    private void handleLoginSuccess(String phoneNum, String password, ResultLoginBody resultLoginBody) {
        // Only token is written to SdkConfig here. This method does not set SdkConfig.uid.
        SdkConfig.token = resultLoginBody.getToken();
        // The saved account name is the typed phoneNum, not the userName from the response, while
        // the phone column takes the phone from the response.
        model.saveLoginInfo(
                resultLoginBody.getUid(),
                phoneNum,
                password,
                resultLoginBody.getToken(),
                AppUtils.getString(AppUtils.getResourceId("login_type_check_token", "string")),
                resultLoginBody.getPhone(),
                resultLoginBody.isWhiteList()
        );
        view.dismissLoggingInDialog();
        // uid, token and whiteList are taken straight from the response, not from SdkConfig.
        LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUid(), resultLoginBody.getToken(), resultLoginBody.isWhiteList());
        // With no callback registered, the login is still saved, but SdkConfig.userName is left unchanged
        // and no one is notified.
        if (FqGameHandler.loginCallback != null) {
            // The game-facing userName becomes the phone number as typed, not the userName the
            // server returned.
            SdkConfig.userName = phoneNum;
            FqGameHandler.loginCallback.onSuccess(loginInfo);
        }

    }

}
