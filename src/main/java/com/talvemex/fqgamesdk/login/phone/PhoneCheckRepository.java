/*
 * Declares the data-source contract that asks the server whether a phone number is registered and
 * reports back through an RxJava Observer.
 */
package com.talvemex.fqgamesdk.login.phone;

import com.talvemex.fqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

public interface PhoneCheckRepository {
	//检查手机号是否注册
	void checkUserPhone(String phoneNum, Observer<ResultContent<ResultCheckUserPhoneBody>> callback);
}
