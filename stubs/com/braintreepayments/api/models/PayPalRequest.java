// Stand-in for Braintree v3's PayPalRequest (com.braintreepayments.api.models): the amount of a one-time payment.
package com.braintreepayments.api.models;

public class PayPalRequest {
    private final String amount;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        return this;
    }

    public PayPalRequest intent(String intent) {
        return this;
    }

    public String getAmount() {
        return amount;
    }
}
