/*
 * Server calls for a PayPal payment: createOrder's reply carries the Braintree token and order id,
 * and pay settles that order with a nonce.
 */
package com.talvemex.fqgamesdk.paypal;

import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultPayPalInit;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface PayPalService {
    void createOrder(PaymentInfo paymentInfo, Observer<ResultContent<ResultPayPalInit>> observer);

    void pay(String nonce, String orderId, String userId, Observer<ResultContent<JSONObject>> payObserver);
}
