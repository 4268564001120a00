// Stand-in for Braintree v3's BraintreeErrorListener (com.braintreepayments.api.interfaces).
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener extends BraintreeListener {
    void onError(Exception error);
}
