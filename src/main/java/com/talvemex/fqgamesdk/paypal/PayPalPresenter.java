/*
 * Presenter contract: create the server order first, then settle it with a Braintree nonce.
 */
package com.talvemex.fqgamesdk.paypal;

import com.talvemex.fqgamesdk.base.BasePresenter;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;

public interface PayPalPresenter extends BasePresenter {

    void requestPayPalInit(PaymentInfo paymentInfo);

    void payWithNonce(String nonce, String orderId);

}
