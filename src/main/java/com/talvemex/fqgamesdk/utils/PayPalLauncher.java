/*
 * Opens the PayPal payment activity only if the Braintree fragment class can be loaded. That check
 * runs once, when this class is loaded; when it fails, launchPayPal does nothing.
 */
package com.talvemex.fqgamesdk.utils;

import android.app.Activity;

import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.paypal.PayPalActivity;

public class PayPalLauncher {

    private static boolean braintreeAvailable;

    static {
        try {
            Class.forName("com.braintreepayments.api.BraintreeFragment");
            braintreeAvailable = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Logger.error("sIsBraintreeReport", braintreeAvailable + "");
    }

    public static void launchPayPal(Activity activity, PaymentInfo paymentInfo) {
        if (!braintreeAvailable) return;

        activity.startActivity(PayPalActivity.newIntent(activity, paymentInfo));
    }
}
