/*
 * Runs one Google Play purchase as a singleton that keeps the activity, payment info, billing
 * client and flags between asynchronous callbacks. pay shows a loading dialog, checks the payment
 * info and connects the billing client. The SDK server then creates an order, which either opens a
 * web payment page or launches the Play billing flow for the returned product. Purchases arriving
 * in onPurchasesUpdated are acknowledged or consumed, then reported to analytics and to the
 * server, whose answer ends in the pay callback's success or failure; payFail is the shared
 * failure exit and also closes the connection.
 */
package com.talvemex.fqgamesdk.googleutils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.req.ReqGoogleConsumeBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultGooglePayCreatBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GooglePayUtils implements PurchasesUpdatedListener {
    private static final String TAG = "FQSDK_LOG";
    private static GooglePayUtils instance;
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Static, so it is shared by every caller and replaced by each pay call; callbacks of a
     * running payment read whatever was stored last.
     */
    private static PaymentInfo paymentInfo;
    /**
     * Created by pay; payFail, sendToServer and onResume dismiss it, so pay must run before any of
     * them.
     */
    private LoadingDialog loadingDialog;
    // Purchases being consumed and not yet reported: the connection ends after the last one.
    private int pendingReports;
    private ErrorTipsDialog errorTipsDialog;
    public static int ACTIVITY_RESULT_PAUCHASE = 10001;
    private static final boolean isSetupSucess = false;
    private static final boolean isPaymentInfoComplete = true;


    public static GooglePayUtils getInstance() {
        if (instance == null) {
            instance = new GooglePayUtils();
        }
        return instance;
    }

    public void initialize() {
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        // Each new connection starts its count of pending reports from zero.
        pendingReports = 0;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.error(TAG, "Google Pay init: "+billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only a successful connection goes on to create the server order; any other
                    // code ends the payment through payFail, with the code and debug message shown
                    // as error tips.
                    googlePayInit();
                }else {
                    payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "initialize ResponseCode = " + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost service connection is treated as a failed payment.
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "Billing Service Disconnected");
            }
        });
    }

    /**
     * 是否是订阅商品
     */
    private boolean isSub = false;

    private void googlePayInit(){
        RetrofitUtils.getInstance().googleCreatePay(ApiRequestBuilder.getInstance().submitGooglePay(paymentInfo),
                new Observer<ResultContent<ResultGooglePayCreatBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultGooglePayCreatBody> resultGooglePayCreatBody) {
                Logger.error(TAG+" GP测试", "resultGooglePayCreatBody: "+resultGooglePayCreatBody.toString());
                String address = resultGooglePayCreatBody.getBody().getAddress();
                // isSub is kept for the rest of the payment and chooses the subscription or in-app
                // product type for queries, acknowledgement and pricing.
                isSub = resultGooglePayCreatBody.getBody().getIsSub() == 1;
                // A non-empty address opens the web payment page only for non-subscription
                // products; subscriptions always go to Play billing. isJumpToWeb lets onResume
                // close the flow when the player comes back.
                if (address != null && !address.isEmpty() && !isSub) {//返回了url则跳转web
                    isJumpToWeb = true;
                    activity.startActivity(WebPayActivity.newIntent(activity, paymentInfo, address));
                } else {//直接调起支付
                    isJumpToWeb = false;
                    // Only the head code 00000 counts as a created order; other codes fail with
                    // the server's code and message.
                    if ("00000".equals(resultGooglePayCreatBody.getHead().getResponseCode())) {
                        JsonObject product = resultGooglePayCreatBody.getBody().getProduct();
                        String orderId = resultGooglePayCreatBody.getBody().getOrderId();
                        // The JSON element prints with its quotes, so a product id printed as
                        // "coin_100" becomes coin_100 after the replace.
                        String productId = String.valueOf(product.get("productId")).replace("\"","");
                        Logger.error(TAG+" GP测试", "开始支付 orderId: "+orderId);
                        // isPay true makes queryProductDetails launch the billing flow instead of
                        // reporting a purchase.
                        queryProductDetails(productId, orderId, null, true);
                    } else {
                        payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "googlePayInit ResponseCode = "+resultGooglePayCreatBody.getHead().getResponseCode()+"  "+resultGooglePayCreatBody.getHead().getResponseMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG+" GP测试", "throwable: "+e.getMessage());
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")),e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private boolean isPaymentInfoComplete() {
        // The bill number, order amount and uid must all be non-empty; otherwise a toast is shown
        // and payFail runs with an empty error, so no error dialog appears.
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo()) || TextUtils.isEmpty(paymentInfo.getOrderAmount()) || TextUtils.isEmpty(paymentInfo.getUid())) {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")));
            payFail(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")), "");
            return false;
        } else {
            return true;
        }
    }

    public void pay(Activity activity, PaymentInfo paymentInfo) {
        // The dialog is created before validation because payFail, which validation can call,
        // dismisses it.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        GooglePayUtils.paymentInfo = paymentInfo;
        this.activity = activity;
        if (isPaymentInfoComplete()) {
            initialize();
        }

    }


    private void googlePay(ProductDetails productDetails, String orderId) {
        Logger.error(TAG+" GP支付", "googlePay: "+productDetails.getProductId());

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        if (isSub) {//订阅商品
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                    .build());
        } else {
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build());
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(SdkConfig.uid)
                .setObfuscatedProfileId(orderId)//订单号
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // The result only says whether the billing screen started; the purchase outcome arrives
        // later in onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String productId = productDetails.getProductId();
        String title = productDetails.getTitle();
        String productType = productDetails.getProductType();
        String currencyCode;
        String money;
        // subscriptions carry no one-time offer, their price is in the first pricing phase
        if (isSub && productDetails.getSubscriptionOfferDetails() != null) {
            ProductDetails.PricingPhase pricingPhase = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
            currencyCode = pricingPhase.getPriceCurrencyCode();
            // Prices come in micros: 4990000 divided by 1000000.0f gives 4.99, which is kept as
            // text and parsed back to a double for the event.
            money = String.valueOf(pricingPhase.getPriceAmountMicros()/1000000.0f);
        } else {
            currencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            money = String.valueOf( productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000.0f);
        }
        String description = productDetails.getDescription();
        String category = productDetails.getTitle();
        long time = System.currentTimeMillis();
        // Formatted in the device's default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String transactionDate = formatter.format(new Date(time));
        // isSuccess means the billing screen launched, not that the player paid.
        boolean isSuccess = responseCode == BillingClient.BillingResponseCode.OK;
        // A failure while building or logging the checkout event is only logged and does not
        // affect the flow already launched.
        try {
            FqGameHandler.logInitiatedCheckout(productId, title, productType,currencyCode,description,category,1,isSuccess,transactionDate,Double.parseDouble(money));
        } catch (Exception e) {
            Logger.error("发起结账事件报错");
        }
    }

    /**
     * Common failure exit: it tells the pay callback, hides the loading dialog, shows the error
     * text on the UI thread only when that text is non-empty, and ends the billing connection.
     * Setting the client to null makes later null checks skip their own endConnection.
     */
    public void payFail(String message, String error) {
        if (FqGameHandler.payCallback != null) {
            FqGameHandler.payCallback.onFail(message);
        }
        loadingDialog.dismiss();
        if(error != null && !error.isEmpty()){
            activity.runOnUiThread(() -> showErrorTips(error));
        }
        if(billingClient!=null){
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private void queryHistory() {
        Logger.error(TAG, " Pay 补单消耗 ");
        // Looks up owned purchases of the current product type so they can be consumed again; a
        // failed query, or no owned purchases, ends the payment.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(isSub ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build(), (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "queryHistory ResponseCode = " + billingResult.getResponseCode());
                return;
            }
            for (Purchase purchase : purchases) {
                Logger.error(TAG, " Pay queryHistory 补单:"+purchase.getOrderId());
                // Each owned purchase goes through the same consume and report path as a new one.
                consumePurchase(purchase);
            }
        });
    }

    private void queryProductDetails(String productId, String orderId, Purchase purchaseEntity, boolean isPay){
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        skuList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(isSub ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            Logger.info(TAG, "queryProductDetailsAsync billingResult:" + billingResult.getResponseCode()+"  "+billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // For each returned product, isPay chooses between launching the billing flow and
                // reporting a consumed purchase.
                for (int i = 0; i < productDetailsList.size(); i++) {
                    ProductDetails productDetails = productDetailsList.get(i);
                    if (isPay) {
                        googlePay(productDetails, orderId);
                    } else {
                        sendConsumePurchase(productDetails, purchaseEntity);
                    }
                }
                // An OK result with an empty list still ends the payment, since there is no
                // product to buy or report.
                if (productDetailsList.isEmpty()) {
                    payFail(AppUtils.getString(AppUtils.getResourceId("pay_request_fail", "string")), "googlePay no product details for " + productId);
                }
            } else {
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_request_fail", "string")), "googlePay ResponseCode = "+billingResult.getResponseCode()+"  "+billingResult.getDebugMessage());
            }
        });

    }

    private void sendConsumePurchase(ProductDetails productDetails, Purchase purchase) {
        try {
            Logger.info(TAG, "上报消耗成功 " + productDetails.getTitle());
            String price;
            String priceCurrencyCode;
            // A subscription without subscription offers falls back to the one-time price; in-app
            // products always use the one-time price.
            if (isSub) {
                if(productDetails.getSubscriptionOfferDetails()!=null){
                    priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                    price  = String.valueOf( productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()/1000000.0f);
                }else {
                    priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    price  = String.valueOf( productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000.0f);
                }
            } else {
                priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                price  = String.valueOf( productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000.0f);
            }
            // Price and currency go to the three tracking helpers and to FqGameHandler before the
            // server report; any exception here, such as a missing price, skips the rest of the
            // block, sendToServer included.
            AdjustUtils.trackRecharge(Double.parseDouble(price),priceCurrencyCode);
            AppsFlyerHelper.logPurchase(paymentInfo,price,priceCurrencyCode);
            TenjinHelper.trackRecharge(purchase,Double.parseDouble(price),priceCurrencyCode);
            String productId = productDetails.getProductId();
            String title = productDetails.getTitle();
            String productType = productDetails.getProductType();
            String description = productDetails.getDescription();
            String category = title;
            String time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
            String urlContent = "";
            String receiptVerify = "";
            FqGameHandler.logPurchase(productId,title,productType,priceCurrencyCode,description,category,time,Double.parseDouble(price),purchase.getPackageName(),title,productId,urlContent,receiptVerify);
            sendToServer(purchase);
        }catch (Exception e){
            Logger.error("购物事件报错"+e);
            e.printStackTrace();
        }
        // Runs whether or not the report above threw. The connection closes once no purchase is
        // left to report, so several purchases in one update share one connection.
        if(billingClient!=null && --pendingReports <= 0){
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private void sendToServer(Purchase purchase) {
        // Only the first product of the purchase is reported, together with its token, package
        // name, and the order id and uid stored when the flow was launched.
        RetrofitUtils.getInstance().googleConsume(isSub, ApiRequestBuilder.getInstance().googleConsume(purchase.getProducts().get(0), purchase.getPurchaseToken(), purchase.getPackageName(),
                purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getAccountIdentifiers().getObfuscatedAccountId()),
                new Observer<ResultContent<ReqGoogleConsumeBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ReqGoogleConsumeBody> reqGoogleConsumeBodyResultContent) {
                // Head code 00000 is the only success and alone triggers onSuccess; any other
                // code, or a network error, goes through payFail.
                if (reqGoogleConsumeBodyResultContent.getHead().getResponseCode().equals("00000")) {
                    Logger.error(TAG, "sendToServer Success");
                    if (FqGameHandler.payCallback != null) {
                        FqGameHandler.payCallback.onSuccess(AppUtils.getString(AppUtils.getResourceId("pay_success", "string")));
                    }
                    loadingDialog.dismiss();
                } else {
                    payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "sendToServer ResponseCode = "+reqGoogleConsumeBodyResultContent.getHead().getResponseCode()+"  "+reqGoogleConsumeBodyResultContent.getHead().getResponseMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Logger.error(TAG + " GP", "onPurchasesUpdated " + billingResult.getResponseCode());
        // OK consumes every delivered purchase. ITEM_ALREADY_OWNED means an earlier purchase was
        // never consumed, so queryHistory finds and consumes it. Any other code, user cancel
        // included, fails without an error dialog.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryHistory();
        } else {
            String message = AppUtils.getString(AppUtils.getResourceId("pay_request_fail", "string"));
            payFail(message, "");
        }

    }

    /**
     * 执行消耗操作
     */
    public void consumePurchase(final Purchase purchase) {
        Logger.error(TAG, " Pay consumePurchase 开始消费: "+purchase.getOrderId());
        // Counted up before the asynchronous work starts, and counted down in sendConsumePurchase
        // once the purchase has been reported.
        pendingReports++;
        // Subscriptions are acknowledged rather than consumed, and only when purchased and not yet
        // acknowledged; otherwise nothing further happens for that purchase.
        if (isSub) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//已支付
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                        Logger.error(TAG, "Pay acknowledgePurchase: "+billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // After a successful acknowledgement the product details are fetched
                            // with isPay false, which leads to the analytics and server report.
                            queryProductDetails(purchase.getProducts().get(0), "", purchase, false);
                        } else {
                            payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "consumePurchase ResponseCode = "+billingResult.getResponseCode()+"  "+billingResult.getDebugMessage());
                        }
                    });
                }
            }
        } else {
            // In-app products are consumed so that the same product can be bought again.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                Logger.error(TAG, "Pay consumeAsync: "+billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Same reporting path as for subscriptions once the consume succeeds.
                    queryProductDetails(purchase.getProducts().get(0), "", purchase, false);
                } else {
                    payFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")), "consumePurchase ResponseCode = "+billingResult.getResponseCode()+"  "+billingResult.getDebugMessage());
                }
            });
        }

    }

    private void showErrorTips(String errorCode) {
        // Each call creates a new dialog and keeps only the latest one in the field.
        errorTipsDialog = new ErrorTipsDialog(activity, errorCode);
        errorTipsDialog.show();
    }

    private boolean isJumpToWeb = false;

    public void onResume(Activity activity) {
        // isJumpToWeb is set only after the web payment page was opened; in that case the flag is
        // cleared, the loading dialog is hidden and the billing connection is ended, and otherwise
        // nothing happens.
        if (isJumpToWeb) {
            isJumpToWeb = false;
            loadingDialog.dismiss();
            if(billingClient!=null){
                billingClient.endConnection();
                billingClient = null;
            }
        }
    }

}
