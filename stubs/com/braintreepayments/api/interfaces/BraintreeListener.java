// Stand-in for Braintree v3's BraintreeListener (com.braintreepayments.api.interfaces): the marker every BraintreeFragment listener carries.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
