/*
 * Runs one PayPal checkout. onCreate reads the PaymentInfo extra, validates it, builds the
 * presenter and service, shows a loading dialog and asks the server to create an order. The
 * presenter passes the server reply to onPayPalInit, which creates a Braintree fragment from the
 * returned token, registers nonce, cancel and error listeners, and starts a one-time payment. A
 * created nonce goes back through the presenter's payWithNonce. Each outcome shown here ends in
 * onPaySuccess or showError, which report to FqGameHandler.payCallback when one is set and finish
 * the activity.
 */
package com.talvemex.fqgamesdk.paypal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.talvemex.fqgamesdk.base.BaseActivity;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.result.ResultPayPalInit;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.result.ICallBack;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.SoftKeyboardResizer;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.LoadingDialog;

public class PayPalActivity extends BaseActivity implements PayPalView {

    /**
     * Set by setPresenter from the PayPalPresenterImpl constructor, and read later by the nonce
     * listener.
     */
    private PayPalPresenter presenter;
    /**
     * Read once from the intent in onCreate; getUid and onPayPalInit read it afterwards.
     */
    private PaymentInfo paymentInfo;
    private LoadingDialog loadingDialog;


    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing bill number, amount or uid fails
     * here. Failing this check calls finish(), and onCreate notices that through isFinishing().
     */
    private void validatePaymentInfo() {
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo()) ||
                TextUtils.isEmpty(paymentInfo.getOrderAmount()) ||
                TextUtils.isEmpty(paymentInfo.getUid())) {

            showToast(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")));
            showError(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")));
            finish();
        }
    }

    @Override
    public String getUid() {
        // Gives the service an empty string rather than null when no payment info was read.
        return paymentInfo != null ? paymentInfo.getUid() : "";
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtils.showShortToast(errorMessage);
        ICallBack<String> iPayCallback = FqGameHandler.payCallback;
        if (iPayCallback != null) {
            iPayCallback.onFail(errorMessage);
        }
        // the dialog does not exist yet when validation fails in onCreate
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("activity_pay_pal", "layout"));
        paymentInfo = getIntent().getParcelableExtra("paymentInfo");
        validatePaymentInfo();
        // finish() only marks the activity as finishing, so onCreate has to return itself, or it
        // would start a server request with invalid data.
        if (isFinishing()) {
            return;
        }
        PayPalServiceImpl payPalService = new PayPalServiceImpl();
        // The presenter constructor calls setPresenter(this), so the presenter field is set before any
        // server reply or Braintree callback can use it.
        PayPalPresenterImpl payPalPresenter = new PayPalPresenterImpl(this, payPalService);
        payPalPresenter.start();
        // The dialog stays up until onPaySuccess or showError dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        payPalPresenter.requestPayPalInit(paymentInfo);

        SoftKeyboardResizer.install(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it cannot close this screen, and other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPaySuccess() {
        String payMsg = AppUtils.getString(AppUtils.getResourceId("pay_success", "string"));
        ToastUtils.showShortToast(payMsg);
        ICallBack<String> iPayCallback = FqGameHandler.payCallback;
        // The game is told of success before the screen closes, and only when a callback is
        // registered.
        if (iPayCallback != null)
            iPayCallback.onSuccess(payMsg);

        // No null check is needed here: a payment can only succeed after onCreate passed
        // validation and created the dialog.
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void setPresenter(PayPalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPayPalInit(final ResultPayPalInit payPalInit) {
        try {
            // The token comes from the server's init reply. An InvalidArgumentException thrown
            // during this setup is caught below and ends as a failure.
            BraintreeFragment mBraintreeFragment = BraintreeFragment.newInstance(this, payPalInit.getBraintreeToken());
            mBraintreeFragment.addListener(new PaymentMethodNonceCreatedListener() {
                @Override
                public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                    // Send nonce token to a server
                    Logger.info("PayPalActivity", "onPaymentMethodNonceCreated: " + paymentMethodNonce.getDescription());
                    Logger.info("PayPalActivity", "onPaymentMethodNonceCreated: nonce received");
                    // The nonce is paired with the order id from the server's init reply, not with
                    // any field of paymentInfo.
                    presenter.payWithNonce(paymentMethodNonce.getNonce(), payPalInit.getOrderId());
                }
            });

            mBraintreeFragment.addListener(new BraintreeCancelListener() {
                @Override
                public void onCancel(int requestCode) {
                    Logger.info("PayPalActivity", "onCancel: " + requestCode);
                    // A user cancel is reported to the game as a failure with a fixed message.
                    showError("user cancel pay");
                }
            });

            mBraintreeFragment.addListener(new BraintreeErrorListener() {
                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                    Logger.info("PayPalActivity", "onError: " + error);
                    showError("other pay failed");
                }
            });
            // The order amount string is passed on unchanged and charged in USD as a one-time
            // sale.
            PayPal.requestOneTimePayment(mBraintreeFragment, new PayPalRequest(paymentInfo.getOrderAmount())
                    .currencyCode("USD")
                    .intent("sale"));

        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            showError("other pay failed");
        }
    }

    /**
     * onCreate reads the same "paymentInfo" extra key, so the key written here must match it.
     */
    public static Intent newIntent(Activity activity, PaymentInfo paymentInfo) {
        Intent intent = new Intent(activity, PayPalActivity.class);
        intent.putExtra("paymentInfo", paymentInfo);
        return intent;
    }

    public void showToast(String message) {
        ToastUtils.showShortToast(message);
    }

}
