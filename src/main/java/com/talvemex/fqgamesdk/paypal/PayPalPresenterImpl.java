/*
 * Drives the two server calls of the PayPal flow and turns their replies into calls on the view.
 * requestPayPalInit asks the service to create an order and passes the reply body to onPayPalInit.
 * payWithNonce sends the nonce, the order id and the view's uid, then calls onPaySuccess. In both
 * calls, any response code other than "00000" passes the server's own message to showError, and a
 * transport error shows a fixed failure text.
 */
package com.talvemex.fqgamesdk.paypal;

import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultPayPalInit;
import com.talvemex.fqgamesdk.utils.Logger;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class PayPalPresenterImpl implements PayPalPresenter {

    private PayPalView view;
    private PayPalService service;

    public PayPalPresenterImpl(PayPalView view, PayPalService service) {
        this.view = view;
        this.service = service;
        view.setPresenter(this);
    }

    /**
     * Does nothing; the activity still calls it before sending the first request.
     */
    @Override
    public void start() {

    }

    @Override
    public void requestPayPalInit(PaymentInfo paymentInfo) {
        service.createOrder(paymentInfo, new Observer<ResultContent<ResultPayPalInit>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultPayPalInit> payPalInitResultContent) {
                // The whole reply, head and body, is logged as Gson JSON.
                Logger.info("PayPalPresenter", "payPalInit onNext: " + new Gson().toJson(payPalInitResultContent));
                if ("00000".equals(payPalInitResultContent.getHead().getResponseCode())) {
                    view.onPayPalInit(payPalInitResultContent.getBody());
                } else {
                    view.showError(payPalInitResultContent.getHead().getResponseMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network and parsing failures carry no server text, so a generic message is shown
                // instead.
                e.printStackTrace();
                view.showError("other pay failed");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void payWithNonce(String nonce, String orderId) {
        // The uid is read from the view at call time and is "" when the activity holds no payment
        // info.
        service.pay(nonce, orderId, view.getUid(), new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> payResultContent) {
                Logger.info("PayPalPresenter", "payPalPay onNext: " + new Gson().toJson(payResultContent));
                if ("00000".equals(payResultContent.getHead().getResponseCode())) {
                    view.onPaySuccess();
                } else {
                    view.showError(payResultContent.getHead().getResponseMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError("other pay failed");
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
