/*
 * Coordinates phone verification-code login between a PhoneRegisterView and a PhoneRegisterModel.
 * onLoginClick checks that a code was entered and asks the view to show the logging-in state.
 * After its delay the view calls login. login sends the number and code to the model and maps the
 * response code to a toast, closing the dialog on every response and on errors. On "00000" it
 * saves the account, updates SdkConfig, notifies FqGameHandler.loginCallback and finishes the
 * activity. sendVerificationCode starts the view's countdown and then reports the request result
 * through toasts.
 */
package com.talvemex.fqgamesdk.login.phone.register;

import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.AdjustUtils;
import com.talvemex.fqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class PhoneRegisterPresenterImpl implements PhoneRegisterPresenter {
    private PhoneRegisterView view;
    private PhoneRegisterModel model;

    public PhoneRegisterPresenterImpl(PhoneRegisterView view, PhoneRegisterModel model) {
        this.view = view;
        this.model = model;
        // Registering here means the fragment's clicks reach this instance, so it must be built
        // before the user can touch the page.
        view.setPresenter(this);
    }

    @Override
    public void login(final String phoneNum) {

        // The code is read again here, after the logging-in delay, so this call uses whatever the
        // field holds at that moment.
        String verificationCode = view.getVerificationCode();
        model.loginByPhone(phoneNum, verificationCode, new Observer<ResultContent<ResultLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> content) {
                // Any code not listed below shows login_fail and closes the logging-in dialog.
                switch (content.getHead().getResponseCode()) {
                    case "00000":
                        //登录成功msg
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_success", "string")));
                        // saveLoginResult already dismisses the dialog. The following
                        // dismissLoggingIn finds it not showing and only shows the page again.
                        saveLoginResult(phoneNum, content.getBody());


                        //dismiss loading in
                        view.dismissLoggingIn();

                        // The activity is finished only after the account is saved and the login
                        // callback has run.
                        view.finishActivity();

                        break;

                    case "30010":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    case "30045":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    case "30018":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    case "30017":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    case "30013":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("signature_error", "string")));

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    case "30002":
                        // The ban message is filled with the customer service contact and phone
                        // taken from SdkConfig.
                        String accountBanMsg = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.customerServiceContact, SdkConfig.customerServicePhone);
                        view.showToast(accountBanMsg);

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    case "30001":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_or_pwd_error", "string")));

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    case "30021":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_type_exception", "string")));

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    case "30003":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("account_not_exist", "string")));

                        //dismiss loading in
                        view.dismissLoggingIn();
                        break;

                    default:
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                        view.dismissLoggingIn();
                        break;
                }
            }

            // A failed request, as opposed to an error code, still dismisses the dialog so the
            // page comes back for another try.
            @Override
            public void onError(Throwable e) {
                //登录失败
                view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));

                //dismiss loading in
                view.dismissLoggingIn();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onLoginClick() {
        // The view trims the code, so input made only of whitespace is also rejected here.
        if (TextUtils.isEmpty(view.getVerificationCode())) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_verification_code", "string")));
            return;
        }
        //显示正在登录
        view.showLoggingIn();
    }

    @Override
    public void sendVerificationCode(String phoneNum) {

        //start count down
        view.startCountDown();

        model.requestVerificationCode(phoneNum, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> content) {
                // No default branch: a response code not listed here shows no toast.
                switch (content.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_sent", "string")));
                        break;

                    case "30016":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_exist", "string")));
                        break;

                    case "30015":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
                        break;

                    case "30014":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verify_type_error", "string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows the same message as response code 30015.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void saveLoginResult(String phoneNum, ResultLoginBody body) {
        // AdjustUtils.trackRegister runs on every successful login made from this page. The
        // account is then saved with the server's uid, password, token and bound phone, under the
        // login_type_check_token type rather than the phone-code type used for this request.
        AdjustUtils.trackRegister();

        SdkConfig.token = body.getToken();

        //保存账号
        model.saveAccount(body.getUid(), phoneNum, body.getPwd(), body.getToken(), AppUtils.getString(AppUtils.getResourceId("login_type_check_token", "string")), body.getPhone(), body.isWhiteList());

        //dismiss loading in
        view.dismissLoggingIn();

        //响应登录回调
        LoginInfo loginInfo = new LoginInfo(body.getUid(), body.getToken(), body.isWhiteList());
        // Without a registered callback the account is still saved, but SdkConfig.userName is left
        // unchanged.
        if (null != FqGameHandler.loginCallback) {
            // SdkConfig.userName is set before onSuccess so the callback can read the phone number.
            SdkConfig.userName = phoneNum;
            FqGameHandler.loginCallback.onSuccess(loginInfo);
        }
    }
}
