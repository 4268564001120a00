// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api): connects at once and works on the purchases this process holds; a purchase flow answers USER_CANCELED unless a test's own call set the next result.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** What the store holds for this account: bought and not yet consumed (subscriptions stay). */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());
    private static int nextPurchaseResult = BillingResponseCode.USER_CANCELED;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Test hook: how the next purchase flow ends. OK buys the product; ITEM_ALREADY_OWNED finds it
     * already owned (an unreported purchase with the flow's ids is held); any other code is passed
     * through. Reset to USER_CANCELED once a flow has used it.
     */
    public static void setNextPurchaseResult(int responseCode) {
        nextPurchaseResult = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Reports OK at once on the main looper and never calls onBillingServiceDisconnected. Play
     * Billing instead binds to the Play Store service, which can fail or drop later.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * No purchase screen is shown and the activity is ignored. Only the first product is used, and
     * the outcome is the code from setNextPurchaseResult rather than a user's choice.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        BillingFlowParams.ProductDetailsParams item = params.getProductDetailsParamsList().get(0);
        final ProductDetails details = item.getProductDetails();
        if (ProductType.SUBS.equals(details.getProductType()) && item.getOfferToken() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "offer token required for subscriptions");
        }
        int code = nextPurchaseResult;
        nextPurchaseResult = BillingResponseCode.USER_CANCELED;
        Purchase held = findOwned(details.getProductId());
        if (code == BillingResponseCode.OK && held != null) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        }
        List<Purchase> bought = null;
        if (code == BillingResponseCode.OK || (code == BillingResponseCode.ITEM_ALREADY_OWNED && held == null)) {
            Purchase purchase = new Purchase("GPA.0000-" + (++orderCount), context.getPackageName(),
                    details.getProductId(), details.getProductType(), UUID.randomUUID().toString(),
                    params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            owned.add(purchase);
            if (code == BillingResponseCode.OK) {
                bought = Collections.singletonList(purchase);
            }
        }
        final BillingResult result = new BillingResult(code, code == BillingResponseCode.OK ? "" : "purchase not made");
        final List<Purchase> purchases = bought;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Details are made up for every requested id. Play Billing returns details only for products
     * that exist for the app, and leaves unknown ids out.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            list.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        final BillingResult result = connectedResult();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? list : new ArrayList<ProductDetails>());
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getProductType().equals(params.getProductType())) {
                    list.add(purchase);
                }
            }
        }
        final BillingResult result = connectedResult();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result, result.getResponseCode() == BillingResponseCode.OK ? list : new ArrayList<Purchase>());
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.getPurchaseToken();
        Purchase purchase = findByToken(token);
        BillingResult result = connectedResult();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            if (purchase == null || !ProductType.INAPP.equals(purchase.getProductType())) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no consumable purchase for this token");
            } else {
                owned.remove(purchase);
            }
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(answer, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = findByToken(params.getPurchaseToken());
        BillingResult result = connectedResult();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            if (purchase == null) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no purchase for this token");
            } else {
                purchase.acknowledged = true;
            }
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    private BillingResult connectedResult() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    private static Purchase findOwned(String productId) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getProducts().contains(productId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static Purchase findByToken(String token) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Records nothing, and build() does not check it; Play Billing's build() throws when
         * enablePendingPurchases was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
