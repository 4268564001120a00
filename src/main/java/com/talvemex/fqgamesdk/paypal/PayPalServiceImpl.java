/*
 * Builds each request body with the ApiRequestBuilder singleton and hands it, with the caller's
 * observer, to the matching RetrofitUtils call, so the server reply or error arrives on that
 * observer.
 */
package com.talvemex.fqgamesdk.paypal;

import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultPayPalInit;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class PayPalServiceImpl implements PayPalService {

    @Override
    public void createOrder(PaymentInfo paymentInfo, Observer<ResultContent<ResultPayPalInit>> observer) {
        RetrofitUtils.getInstance().payPalOrder(
                ApiRequestBuilder.getInstance().payPalOrder(paymentInfo), observer);
    }

    @Override
    public void pay(String nonce, String orderId, String userId, Observer<ResultContent<JSONObject>> payObserver) {
        RetrofitUtils.getInstance().payPalPay(
                ApiRequestBuilder.getInstance().payPalPay(nonce, orderId, userId),
                payObserver);
    }
}
