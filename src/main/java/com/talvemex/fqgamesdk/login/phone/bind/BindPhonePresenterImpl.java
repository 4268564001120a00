/*
 * Drives the bind-phone flow between a BindPhoneView and a BindPhoneModel. It registers itself
 * with the view on construction and reads input through the view's getters. It checks that input,
 * calls the model, and turns the server's response code into a toast. Sending a code needs only a
 * valid number; binding also needs a non-empty code. Success on binding closes the page through
 * finishPage.
 */
package com.talvemex.fqgamesdk.login.phone.bind;

import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class BindPhonePresenterImpl implements BindPhonePresenter {

    private BindPhoneView view;
    private BindPhoneModel model;

    public BindPhonePresenterImpl(BindPhoneView view, BindPhoneModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void bindPhone(String account) {
        String phoneNum = view.getPhoneNumber();
        // The checks run in order and stop at the first failure, so a bad number is reported even
        // when the code is also empty.
        if (!AppUtils.isPhoneNumber(phoneNum)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        String verificationCode = view.getVerificationCode();
        // TextUtils.isEmpty treats both null and the empty string as missing.
        if (TextUtils.isEmpty(verificationCode)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_verification_code", "string")));
            return;
        }

        model.bindPhone(account, phoneNum, verificationCode, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> result) {
                String responseCode;
                // Each listed response code maps to one toast, and any other code shows nothing
                // and leaves the page open; only the success case calls finishPage.
                switch (responseCode = result.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("bind_phone_succcess", "string")));
                        view.finishPage();
                        break;
                    case "30017":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                        break;
                    case "30018":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                        break;
                    case "30044":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_occupied", "string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error reaching the observer gets the same generic failure toast.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("bind_phone_faild", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void requestVerificationCode() {
        String phoneNum = view.getPhoneNumber();
        if (!AppUtils.isPhoneNumber(phoneNum)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }
        // The countdown starts before the request is sent, so the button stays locked for the full
        // period even if sending then fails.
        view.startCountDown();
        model.sendVerificationCode(phoneNum, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> content) {
                String responseCode;
                // Same pattern as bindPhone: each listed code maps to a toast, and other codes are
                // ignored.
                switch (responseCode = content.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_sent", "string")));
                        break;
                    case "30014":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verify_type_error", "string")));
                        break;
                    case "30015":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
                        break;
                    case "30016":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_exist", "string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed call reuses the toast of the send-error response code.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
