/*
 * Fulfils the login-again contract with no logic of its own. Requests are built with
 * ApiRequestBuilder and sent through RetrofitUtils, and accounts are stored with AccountDao.
 */
package com.talvemex.fqgamesdk.login.phone.again;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;

import io.reactivex.Observer;

import org.json.JSONObject;

public class PhoneLoginAgainRepositoryImpl implements PhoneLoginAgainRepository {

	@Override
	public void getVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> callback) {
		// The request carries the verification_code_phone_login string resource as its code type,
		// next to the phone number.
		RetrofitUtils.getInstance().getVerificationCode(
				ApiRequestBuilder.getInstance().requestVerificationCode(phoneNum, AppUtils.getString(AppUtils.getResourceId("verification_code_phone_login", "string")))
				, callback);
	}

	@Override
	public void login(String phoneNum, String verificationCodeOrPwd, String loginType, final Observer<ResultContent<ResultLoginBody>> callback) {
		// The interface calls these accountName and password. Here the second holds either a
		// password or an SMS code, and only loginType tells which.
		RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().login(phoneNum, verificationCodeOrPwd, loginType), callback);
	}
	
	@Override
	public void saveLoginInfo(String userId, String account, String password, String token, String loginType, String phone, boolean isWhitelist) {
		// Arguments go to AccountDao.saveAccount unchanged and in the same order.
		AccountDao.saveAccount(userId, account, password, token, loginType, phone, isWhitelist);
	}

}
