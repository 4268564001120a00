/*
 * Validates the recovery form and sends its requests. onNextStep checks the phone number and a
 * non-empty code, stores both, and only then moves the view to the password step. onSubmit later
 * sends those stored values with the MD5 hex of the new password. onGetVerificationCode checks the
 * current phone field on its own, starts the view's countdown and asks the repository to send a
 * code. Server responses are turned into toast messages by their response code.
 */
package com.talvemex.fqgamesdk.login.phone.recover;

import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.Md5Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class RecoverPwdPresenterImpl implements RecoverPwdPresenter {

    /**
     * Captured by a successful onNextStep; onSubmit sends these rather than the current field
     * text, so onNextStep must succeed before a submit carries the right values.
     */
    private String phoneNum;
    private String verificationCode;

    private RecoverPwdView view;
    private RecoverPwdRepository repository;

    public RecoverPwdPresenterImpl(RecoverPwdView view,RecoverPwdRepository repository){
        this.view = view;
        this.repository = repository;
        // Registering itself here connects the fragment's clicks to this presenter, so building
        // the presenter is enough to connect the two.
        view.setPresenter(this);
    }

    @Override
    public void onNextStep() {
        phoneNum = view.getPhoneNum();
        if (!AppUtils.isPhoneNumber(phoneNum)){
            view.showMessage(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number","string")));
            return;
        }
        verificationCode = view.getVerificationCode();
        if (TextUtils.isEmpty(verificationCode)){
            view.showMessage(AppUtils.getString(AppUtils.getResourceId("please_enter_verification_code","string")));
            return;
        }
        view.showPasswordStep();
    }

    @Override
    public void onSubmit() {
        String newPwd = view.getNewPwd();
        // The view trims the password before the length check; anything shorter than the
        // pwd_min_length integer shows a message and sends no request.
        if (newPwd.length() < AppUtils.getIntegerRes(AppUtils.getResourceId("pwd_min_length","integer"))){
            view.showMessage(AppUtils.getString(AppUtils.getResourceId("pwd_length","string")));
            return;
        }
        // The password is hashed before it goes to the repository, so only the hex digest is
        // passed on.
        newPwd = Md5Utils.md5HexOfString(newPwd);
        repository.recoverPwd(phoneNum, verificationCode, newPwd, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                // 00000:成功 30017:验证码错误 30018:验证码失效 30020:更新失败 30045:输入手机号不存在
                switch (resultContent.getHead().getResponseCode()) {
                    case "00000":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("recover_pwd_successs","string")));
                        break;
                    case "30017":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_error","string")));
                        break;
                    case "30018":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_expired","string")));
                        break;
                    case "30020":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("recover_pwd_fail","string")));
                        break;
                    case "30045":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist","string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed call shows the same message as the update-failure code.
                view.showMessage(AppUtils.getString(AppUtils.getResourceId("recover_pwd_fail","string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onGetVerificationCode() {
        // This local shadows the field, so requesting a code does not change the number that
        // onSubmit sends; only onNextStep sets that.
        String phoneNum = view.getPhoneNum();
        if (!AppUtils.isPhoneNumber(phoneNum)){
            view.showMessage(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number","string")));
            return;
        }

        // The countdown starts before the send result is known, so the button stays disabled even
        // if the send fails.
        view.startCountDown();

        repository.sendVerificationCode(phoneNum, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                // Codes outside these four show nothing.
                switch (resultContent.getHead().getResponseCode()) {
                    case "00000":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_sent","string")));
                        break;
                    case "30014":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verify_type_error","string")));
                        break;
                    case "30015":
                      view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error","string")));
                        break;
                    case "30016":
                        view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_exist","string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error only a message is shown; the countdown started earlier keeps running.
                view.showMessage(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error","string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
