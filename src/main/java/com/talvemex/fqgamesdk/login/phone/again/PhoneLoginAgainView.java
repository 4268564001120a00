/*
 * Screen contract the login-again presenter drives: mode switches, the SMS countdown, the
 * logging-in dialog, messages, reading the typed password or code, and finishing the activity.
 */
package com.talvemex.fqgamesdk.login.phone.again;

import com.talvemex.fqgamesdk.base.Callback;

public interface PhoneLoginAgainView extends Callback<PhoneLoginAgainPresenter> {
	
	//切换到密码登录模式(密码登录、验证码登录两种模式)
	void switchToPwdMode();
	//切换到验证码登录模式
	void switchToVerificationCodeMode();
	
	//开始获取验证码的倒计时
	void startCountDown();
	
	//显示登录中稍等片刻的画面
	void showLoggingInDialog();
	
	//隐藏登录中稍等片刻的画面
	void dismissLoggingInDialog();
	
	//显示一些消息
	void showMessage(String text);
	
	//获取输入的密码
	String getPassword();
	
	//获取输入的验证码
	String getInputVerificationCode();
	
	void finishActivity();
	
}
