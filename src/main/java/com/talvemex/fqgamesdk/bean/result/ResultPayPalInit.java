/*
 * Holds the braintreeToken and orderId from the payPalOrder answer, both strings with getters
 * only.
 */
package com.talvemex.fqgamesdk.bean.result;

/**
 * Body of the payPalOrder answer.
 */
public class ResultPayPalInit {

    private String braintreeToken;
    private String orderId;

    public String getBraintreeToken() {
        return braintreeToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
