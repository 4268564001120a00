/*
 * Fulfils the phone check by building the request with ApiRequestBuilder and sending it through
 * the shared RetrofitUtils instance.
 */
package com.talvemex.fqgamesdk.login.phone;

import com.talvemex.fqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;

import io.reactivex.Observer;

public class PhoneCheckRepositoryImpl implements PhoneCheckRepository {

	@Override
	public void checkUserPhone(String phoneNum, Observer<ResultContent<ResultCheckUserPhoneBody>> callback) {
		// The caller's Observer is handed on unchanged, with no handling here.
		RetrofitUtils.getInstance().checkUserPhone(ApiRequestBuilder.getInstance().checkUserPhone(phoneNum), callback);
	}


}
