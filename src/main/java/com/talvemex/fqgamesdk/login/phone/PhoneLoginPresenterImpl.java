/*
 * Validates the typed phone number and asks the repository whether it is registered. A registered
 * number sends the view to the login-again page and any other result to the register page. The
 * constructor registers itself with the view, so creating the presenter is enough to connect the
 * two.
 */
package com.talvemex.fqgamesdk.login.phone;

import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {
	private PhoneLoginView view;
	private PhoneCheckRepository repository;
	
	public PhoneLoginPresenterImpl(PhoneLoginView view, PhoneCheckRepository repository) {
		this.repository = repository;
		this.view = view;
		view.setPresenter(this);
	}

	@Override
	public void onNextStep() {
		// Final so the anonymous Observer can pass the same checked number on to the next page.
		final String phoneNum = view.getPhoneNumber();
		if (TextUtils.isEmpty(phoneNum)) {
			view.showMessage(AppUtils.getString(AppUtils.getResourceId("phone_number_can_not_be_empty", "string")));
			return;
		}
		// Only reached for non-empty input; the format rule lives in AppUtils.isPhoneNumber.
		if (!AppUtils.isPhoneNumber(phoneNum)) {
			view.showMessage(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number", "string")));
			return;
		}
		//检查手机号是否注册
		repository.checkUserPhone(phoneNum, new Observer<ResultContent<ResultCheckUserPhoneBody>>() {
			@Override
			public void onSubscribe(Disposable d) {
				
			}

			@Override
			public void onNext(ResultContent<ResultCheckUserPhoneBody> result) {
				String responseCode = result.getHead().getResponseCode();
				// Code "00000" branches on the body status, and "30010" shows the request-params
				// message. Any other code is ignored with no message.
				switch (responseCode) {
				case "00000":
					String value_true = AppUtils.getString(AppUtils.getResourceId("value_true", "string"));
					// Status is compared with the value_true string resource. Equal means the
					// login-again page opens; any other value, null included, opens registration.
					if (value_true.equals(result.getBody().getStatus())) {
						view.showLoginAgainPage(phoneNum);
					} else {
						view.showRegisterPage(phoneNum);
					}
					break;
				case "30010":
					view.showMessage(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
					break;

				default:
					break;
				}
			}

			@Override
			public void onError(Throwable e) {
				// Any failure delivered to onError is shown as the network-check message.
				view.showMessage(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
			}

			@Override
			public void onComplete() {
				
			}
		});
	}

}
