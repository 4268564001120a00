// Stand-in for Braintree v3's PaymentMethodNonce (com.braintreepayments.api.models): the one-time nonce a payment method yields.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {
    private final String nonce;
    private final String description;

    public PaymentMethodNonce(String nonce, String description) {
        this.nonce = nonce;
        this.description = description;
    }

    public String getNonce() {
        return nonce;
    }

    public String getDescription() {
        return description;
    }
}
