/*
 * Actions the login-again fragment forwards: mode switches, SMS code requests, manual login in the
 * current mode, and the delayed automatic login.
 */
package com.talvemex.fqgamesdk.login.phone.again;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface PhoneLoginAgainPresenter extends BasePresenter {
	//点击了密码登录模式
	void onPwdLoginClick();
	//点击了验证码登录模式
	void onVerificationCodeLoginClick();
	//获取验证码的点击事件
	void onGetVerificationCode(String phoneNum);
	
	//点击登录
	void onLoginClick(boolean isPwdLogin);
	
	//自动登录
	void onAutoLogin(String phoneNum, boolean isPwdLogin);
}
