/*
 * Runs one in-app purchase through the device billing client and the game server. pay checks the
 * order fields and opens a billing connection; once it is ready, the server creates an order that
 * either points to a web payment page or names a product, whose details are fetched so the billing
 * flow can be launched with the server order id attached. Finished purchases, including ones left
 * from earlier runs, are consumed, their details are fetched again for the price, tracking events
 * are sent and the purchase is reported to the server, whose answer decides success. The state
 * shared between steps is the static order, the current activity, the loading dialog and the
 * billing client, which payFail ends and sets to null.
 */
package com.talvemex.fqgamesdk.miutils;

import android.app.Activity;
import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.req.ReqMiConsumeBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultMiPayCreatBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.result.ICallBack;
import com.talvemex.fqgamesdk.utils.AdjustUtils;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.AppsFlyerHelper;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.TenjinHelper;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.ErrorTipsDialog;
import com.talvemex.fqgamesdk.view.LoadingDialog;
import com.talvemex.fqgamesdk.web.WebPayActivity;
import com.google.gson.JsonObject;
import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the purchases listener of each client it builds, so billing results come
 * back to onPurchasesUpdated on this same object.
 */
public class MiPayUtils implements PurchasesUpdatedListener {
    /**
     * Created lazily by getInstance on first use.
     */
    private static MiPayUtils instance;
    /**
     * Static, so the order of the latest pay call is what the checks, server requests and purchase
     * events read.
     */
    private static PaymentInfo paymentInfo;
    private Activity activity;
    /**
     * Null when no connection is open; each end path sets it back to null so a later pay builds a
     * fresh client.
     */
    private BillingClient billingClient;
    private ErrorTipsDialog errorTipsDialog;
    /**
     * Set only when the server answers with a web payment address; onResume uses it to close out
     * that flow when the user comes back.
     */
    private boolean isJumpToWeb;
    private LoadingDialog loadingDialog;
    // Purchases being consumed and not yet reported: the connection ends after the last one.
    private int pendingReports;

    public static MiPayUtils getInstance() {
        if (instance == null) {
            instance = new MiPayUtils();
        }
        return instance;
    }

    public MiPayUtils() {
        this.isJumpToWeb = false;
    }

    /**
     * Requires bill number, amount and uid to be non-empty; on failure it calls payFail with an
     * empty server message, so no error dialog is shown, only the callback and the dismissed
     * loading dialog.
     */
    private boolean isPaymentInfoComplete() {
        if (!TextUtils.isEmpty(paymentInfo.getCpBillNo()) && !TextUtils.isEmpty(paymentInfo.getOrderAmount()) && !TextUtils.isEmpty(paymentInfo.getUid())) {
            return true;
        }
        ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")));
        payFail(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")), "");
        return false;
    }

    /**
     * The loading dialog is shown before validation so that payFail always has a dialog to
     * dismiss, even when the fields are incomplete.
     */
    public void pay(Activity activity, PaymentInfo paymentInfo) {
        this.loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        MiPayUtils.paymentInfo = paymentInfo;
        this.activity = activity;
        if (isPaymentInfoComplete()) {
            initialize();
        }
    }

    /**
     * A new client is built per payment, and the report counter is reset so leftovers from an
     * earlier payment cannot keep or end this connection.
     */
    public void initialize() {
        this.billingClient = BillingClient.newBuilder(this.activity).setListener(this).build();
        pendingReports = 0;
        billingClient.startConnection(new BillingClientStateListener() {
            // Response code 0 means the connection is ready; only then is the server order
            // created.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.error("Mi Pay init: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == 0) {
                    miPayInit();
                } else {
                    payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "initialize ResponseCode = " + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "Billing Service Disconnected");
            }
        });
    }

    /**
     * Asks the server to create the order; the request body comes from the stored paymentInfo.
     */
    private void miPayInit() {
        RetrofitUtils.getInstance().miCreatePay(ApiRequestBuilder.getInstance().googlePay(paymentInfo), new Observer<ResultContent<ResultMiPayCreatBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultMiPayCreatBody> resultContent) {
                Logger.error("FQSDK_LOG MP测试", "resultMiPayCreatBody: " + resultContent.toString());

                // A non-empty address takes the web path and skips the head response code check
                // entirely.
                String address = resultContent.getBody().getAddress();
                if (address != null && !address.isEmpty()) {
                    // Server asked for a web payment page instead of in-app billing
                    isJumpToWeb = true;
                    activity.startActivity(WebPayActivity.newIntent(activity, paymentInfo, address));
                } else {
                    isJumpToWeb = false;
                    // "00000" is the server's success code, also used by sendToServer.
                    if ("00000".equals(resultContent.getHead().getResponseCode())) {

                        JsonObject product = resultContent.getBody().getProduct();
                        String orderId = resultContent.getBody().getOrderId();
                        // String.valueOf on a JSON string element keeps its quotes, so a value
                        // written as "gem_100" in quotes becomes gem_100 after the replace.
                        String productId = String.valueOf(product.get("productId")).replace("\"", "");
                        Logger.error("FQSDK_LOG MP测试", "开始支付 orderId: " + orderId);
                        // No purchase is passed because with pay set to true only the order id is
                        // used.
                        queryProductDetails(productId, orderId, null, true);
                    } else {
                        payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "miPayInit ResponseCode = " + resultContent.getHead().getResponseCode() + "  " + resultContent.getHead().getResponseMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("FQSDK_LOG MP测试", "throwable: " + throwable.getMessage());
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), throwable.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Serves two flows. With pay true it launches billing for orderId. With pay false it reports
     * the already-consumed purchase. A null or empty detail list with response 0 fails the
     * payment.
     */
    private void queryProductDetails(String productId, String orderId, Purchase purchase, boolean pay) {
        Logger.error("queryProductDetails productId=" + productId);
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        final SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(builder.build(), (billingResult, skuDetailsList) -> {
            Logger.info("queryProductDetailsAsync billingResult:" + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == 0) {
                // Only one SKU is requested, so normally at most one detail comes back; each
                // returned detail would start its own billing flow or report.
                for (int i = 0; i < (skuDetailsList != null ? skuDetailsList.size() : 0); i++) {
                    SkuDetails skuDetails = skuDetailsList.get(i);
                    if (pay) {
                        miPay(skuDetails, orderId);
                    } else {
                        sendConsumePurchase(skuDetails, purchase);
                    }

                }
                // Checked after the loop so an empty or null list, which runs the loop zero times,
                // still ends the payment.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    payFail(AppUtils.getString(AppUtils.getResourceId("pay_request_fail", "string")), "miPay no product details for " + productId);
                }
            } else {
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_request_fail", "string")), "miPay ResponseCode = " + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
            }

        });
    }


    /**
     * Launches the billing screen, then logs a checkout event whose outcome flag reflects only
     * whether the launch was accepted, not whether the user paid.
     */
    private void miPay(SkuDetails skuDetails, String orderId) {

        Logger.error("FQSDK_LOG MP支付", "miPay getSku: " + skuDetails.getSku());
        Logger.error("FQSDK_LOG MP支付", "miPay getOfferIdToken: " + skuDetails.getOneTimePurchaseOfferDetails().getOfferIdToken());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(SdkConfig.uid)
                .setObfuscatedProfileId(orderId)
                .setSkuDetails(skuDetails)
                .setOfferToken(skuDetails.getOneTimePurchaseOfferDetails().getOfferIdToken())
                .build();
        // The purchase result itself arrives later in onPurchasesUpdated, not in this return
        // value.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        try {
            String itemId = skuDetails.getSku();
            String itemName = skuDetails.getTitle();
            String itemCategory = skuDetails.getType();
            String currencyCode = "";
            String description = skuDetails.getDescription();
            String productName = skuDetails.getTitle();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String purchaseAmount = "0";
            // Without one-time offer details the event keeps an empty currency and amount 0.
            if (skuDetails.getOneTimePurchaseOfferDetails() != null) {
                currencyCode = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                // Micros are divided by one million, so 4990000 becomes 4.99, which is then parsed
                // back as a double for the event.
                purchaseAmount = String.valueOf(skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f);
            }
            boolean paySuccess = responseCode == 0;
            FqGameHandler.logInitiatedCheckout(itemId, itemName, itemCategory, currencyCode, description, productName, 1, paySuccess, formatter.format(curDate), Double.parseDouble(purchaseAmount));
        } catch (Exception e) {
            Logger.error("发起结账事件报错: " + e.getMessage());
        }

    }


    /**
     * Code 0 consumes every returned purchase, code 7 consumes earlier purchases that were never
     * consumed, code 10 is left without any action, and any other code fails the payment.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Logger.error("FQSDK_LOG MP", "onPurchasesUpdated " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 7) {
            // Item already owned: consume the pending purchases
            queryHistory();
        } else if (billingResult.getResponseCode() != 10) {
            payFail(AppUtils.getString(AppUtils.getResourceId("pay_request_fail", "string")), "");
        }
    }

    /**
     * Consumes every unconsumed in-app purchase on the account, not only the one for the current
     * order.
     */
    private void queryHistory() {
        Logger.error("FQSDK_LOG", " Pay 补单消耗 ");
        billingClient.queryPurchasesAsync("inapp", (billingResult, purchases) -> {
            // With an error or nothing to consume, the payment fails and the connection ends.
            if (billingResult.getResponseCode() != 0 || purchases == null || purchases.isEmpty()) {
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "queryHistory ResponseCode = " + billingResult.getResponseCode());
                return;
            }
            for (Purchase purchase : purchases) {
                Logger.error("FQSDK_LOG", " Pay queryHistory 补单:" + purchase.getOrderId());
                consumePurchase(purchase);
            }
        });
    }

    /**
     * Consuming before reporting makes the item purchasable again; on success the product details
     * are fetched again only to get the price for the purchase events and the report.
     */
    public void consumePurchase(Purchase purchase) {
        Logger.error("FQSDK_LOG", " Pay consumePurchase 开始消费: " + purchase.getOrderId());
        // Incremented before the async call so the count covers every purchase in flight; with two
        // purchases it reaches 2 and the connection stays open until both are reported.
        pendingReports++;
        billingClient.consumeAsync(purchase.getPurchaseToken(), (billingResult, token) -> {
            Logger.error("FQSDK_LOG", "Pay consumeAsync: " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == 0) {
                // Only the first SKU of the purchase is used, both here and in the server report.
                queryProductDetails(purchase.getSkus().get(0), "", purchase, false);
            } else {
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "consumePurchase ResponseCode = " + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
            }

        });
    }


    /**
     * Sends tracking events and then starts the server report. Once the last consumed purchase is
     * reported, the billing connection is ended whether or not the try block threw, since
     * sendToServer does not use the client.
     */
    private void sendConsumePurchase(SkuDetails skuDetails, Purchase purchase) {
        try {
            Logger.info("上报消耗成功 " + skuDetails.getTitle());
            String currencyCode = "";
            String purchaseAmount = "0";
            // Same price handling as in miPay: no offer details leaves an empty currency and
            // amount 0.
            if (skuDetails.getOneTimePurchaseOfferDetails() != null) {
                currencyCode = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                purchaseAmount = String.valueOf(skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f);
            }

            // A failure in any of these tracking calls skips the later events and the server
            // report, since all share one try block.
            AdjustUtils.trackRecharge(Double.parseDouble(purchaseAmount), currencyCode);
            AppsFlyerHelper.logPurchase(paymentInfo, purchaseAmount, currencyCode);
            TenjinHelper.trackMiRecharge(purchase, Double.parseDouble(purchaseAmount), currencyCode);
            String itemId = skuDetails.getSku();
            String itemName = skuDetails.getTitle();
            String itemCategory = skuDetails.getType();
            String description = skuDetails.getDescription();
            String productName = itemName;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            FqGameHandler.logPurchase(itemId, itemName, itemCategory, currencyCode, description, productName, formatter.format(curDate), Double.parseDouble(purchaseAmount), purchase.getPackageName(), productName, itemId, "", "");
            // Success is reported to the game only from the server's answer, not from the consume
            // itself.
            sendToServer(purchase);
        } catch (Exception e) {
            Logger.error("购物事件报错" + e);
            e.printStackTrace();
        }
        // With two purchases, the first report brings the counter from 2 to 1 and keeps the
        // client; the second brings it to 0 and ends the connection.
        if (billingClient != null && --pendingReports <= 0) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Sends SKU, token, package, order id and uid to the server; a "00000" head code is the only
     * path that calls onSuccess.
     */
    private void sendToServer(Purchase purchase) {
        RetrofitUtils.getInstance().miConsume(ApiRequestBuilder.getInstance().miConsume(purchase.getSkus().get(0), purchase.getPurchaseToken(), purchase.getPackageName(), purchase.getObfuscatedProfileId(), purchase.getObfuscatedAccountId()), new Observer<ResultContent<ReqMiConsumeBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ReqMiConsumeBody> resultContent) {
                if (resultContent.getHead().getResponseCode().equals("00000")) {
                    Logger.error("FQSDK_LOG", "sendToServer Success");
                    ICallBack<String> payCallback = FqGameHandler.payCallback;
                    if (payCallback != null) payCallback.onSuccess(AppUtils.getString(AppUtils.getResourceId("pay_success", "string")));

                    // The billing client is not touched here because sendConsumePurchase already
                    // handles the connection.
                    loadingDialog.dismiss();
                } else {
                    payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "sendToServer ResponseCode = " + resultContent.getHead().getResponseCode() + "  " + resultContent.getHead().getResponseMsg());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), throwable.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The game gets toastMsg through its callback; toServerMsg, when non-empty, is shown to the
     * user in an error dialog.
     */
    public void payFail(String toastMsg, String toServerMsg) {
        ICallBack<String> payCallback = FqGameHandler.payCallback;
        if (payCallback != null) payCallback.onFail(toastMsg);

        loadingDialog.dismiss();
        // Billing callbacks may run off the main thread, so the dialog is created through
        // runOnUiThread.
        if (!TextUtils.isEmpty(toServerMsg)) {
            activity.runOnUiThread(() -> showErrorTips(toServerMsg));

        }
        // Ending the connection here means any later step of the same payment sees a null client,
        // and the next pay has to start over with initialize.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private void showErrorTips(String errorMsg) {
        errorTipsDialog = new ErrorTipsDialog(activity, errorMsg);
        errorTipsDialog.show();
    }

    /**
     * Only acts after a jump to the web payment page: it clears the flag so later resumes do
     * nothing, hides the loading dialog and ends the billing connection, since no in-app purchase
     * follows on that path.
     */
    public void onResume(Activity activity) {
        if (isJumpToWeb) {
            isJumpToWeb = false;
            loadingDialog.dismiss();
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
        }
    }
}
