// Stand-in for Braintree v3's BraintreeCancelListener (com.braintreepayments.api.interfaces).
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener extends BraintreeListener {
    void onCancel(int requestCode);
}
