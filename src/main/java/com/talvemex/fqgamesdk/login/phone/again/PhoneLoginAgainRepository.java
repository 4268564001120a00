/*
 * Data-source contract for the login-again page: it requests an SMS code, sends a login request
 * with a login type, and saves the signed-in account locally. Network results arrive through
 * Observers.
 */
package com.talvemex.fqgamesdk.login.phone.again;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface PhoneLoginAgainRepository {
	//获取验证码
	void getVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> callback);
	//登陆
	void login(String accountName, String password, String loginType, Observer<ResultContent<ResultLoginBody>> callback);
	
	//保存登陆信息到数据库
	void saveLoginInfo(String userId, String account, String password, String token, String loginType, String phone, boolean isWhitelist);
}
