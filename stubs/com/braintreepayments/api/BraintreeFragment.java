// Stand-in for Braintree v3's BraintreeFragment (com.braintreepayments.api): checks the client authorization and holds the listeners that hear a payment's outcome.
package com.braintreepayments.api;

import android.app.Activity;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeListener;

import java.util.ArrayList;
import java.util.List;

public class BraintreeFragment {
    final List<BraintreeListener> listeners = new ArrayList<>();

    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (activity == null) {
            throw new InvalidArgumentException("Activity is null");
        }
        // Only emptiness is checked; Braintree also rejects a string that is no valid tokenization
        // key or client token.
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Authorization provided is invalid: " + authorization);
        }
        return new BraintreeFragment();
    }

    public <T extends BraintreeListener> void addListener(T listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
