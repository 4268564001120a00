/*
 * Screen callbacks that the presenter drives; setPresenter is inherited from Callback.
 */
package com.talvemex.fqgamesdk.paypal;

import com.talvemex.fqgamesdk.base.Callback;
import com.talvemex.fqgamesdk.bean.result.ResultPayPalInit;

public interface PayPalView extends Callback<PayPalPresenter> {

    void onPayPalInit(ResultPayPalInit payPalInit);

    String getUid();

    void showError(String error);

    void onPaySuccess();
}
