// Stand-in for Braintree v3's PayPal (com.braintreepayments.api): a one-time payment answers cancel unless a test's own call handed the nonce the buyer's approval yields.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.math.BigDecimal;

public class PayPal {
    private static final int PAYPAL_REQUEST_CODE = 13591;
    private static String nextNonce;

    /** Test hook: the buyer approves the next one-time payment, which yields this nonce. Used once. */
    public static void setNextNonce(String nonce) {
        nextNonce = nonce;
    }

    public static void requestOneTimePayment(final BraintreeFragment fragment, PayPalRequest request) {
        String amount = request.getAmount();
        final Exception failure = amount == null || !amount.matches("\\d+(\\.\\d+)?") || new BigDecimal(amount).signum() <= 0
                ? new InvalidArgumentException("amount must be a positive number: " + amount) : null;
        final String nonce = failure == null ? nextNonce : null;
        if (failure == null) {
            nextNonce = null;
        }
        // the browser switch returns later, on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BraintreeListener listener : fragment.listeners) {
                    if (failure != null && listener instanceof BraintreeErrorListener) {
                        ((BraintreeErrorListener) listener).onError(failure);
                    } else if (failure == null && nonce != null && listener instanceof PaymentMethodNonceCreatedListener) {
                        ((PaymentMethodNonceCreatedListener) listener).onPaymentMethodNonceCreated(new PaymentMethodNonce(nonce, "PayPal"));
                    } else if (failure == null && nonce == null && listener instanceof BraintreeCancelListener) {
                        ((BraintreeCancelListener) listener).onCancel(PAYPAL_REQUEST_CODE);
                    }
                }
            }
        });
    }
}
