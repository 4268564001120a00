/*
 * Screen contract the phone-check presenter drives: it reads the typed number, opens the next
 * pages and shows messages.
 */
package com.talvemex.fqgamesdk.login.phone;

import com.talvemex.fqgamesdk.base.Callback;

public interface PhoneLoginView extends Callback<PhoneLoginPresenter> {
	String getPhoneNumber();
	
	//跳转到注册界面
	void showRegisterPage(String phoneNumber);
	
	//跳转到重新登陆界面
	void showLoginAgainPage(String phoneNumber);
	
	void showMessage(String text);
}
