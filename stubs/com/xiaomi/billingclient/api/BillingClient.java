// Stand-in for Xiaomi billing's BillingClient (com.xiaomi.billingclient.api): connects at once and works on the purchases this process holds; a purchase flow answers user-cancelled (1) unless a test's own call set the next result.
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Never calls onBillingServiceDisconnected and shows no store screen, unlike the real client,
 * which binds to the store app's service and runs its purchase screen. Each answer here is posted
 * to the main looper.
 */
public class BillingClient {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** What the store holds for this account: bought and not yet consumed. */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());
    private static int nextPurchaseResult = USER_CANCELED;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Test hook: how the next purchase flow ends. 0 buys the product; 7 finds it already owned (an
     * unreported purchase with the flow's ids is held); any other code is passed through. Reset to
     * 1 (user cancelled) once a flow has used it.
     */
    public static void setNextPurchaseResult(int responseCode) {
        nextPurchaseResult = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED, "not connected");
        }
        SkuDetails skuDetails = params.getSkuDetails();
        int code = nextPurchaseResult;
        nextPurchaseResult = USER_CANCELED;
        Purchase held = find(skuDetails.getSku(), null);
        if (code == OK && held != null) {
            code = ITEM_ALREADY_OWNED;
        }
        List<Purchase> bought = null;
        if (code == OK || (code == ITEM_ALREADY_OWNED && held == null)) {
            // Order ids here are MI plus a process counter (MI1, MI2, ...) and tokens are random
            // UUIDs, not ids issued by the store.
            Purchase purchase = new Purchase("MI" + (++orderCount), context.getPackageName(), skuDetails.getSku(),
                    skuDetails.getType(), UUID.randomUUID().toString(),
                    params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            // Purchases live only in this static list, shared by every client, so they are gone
            // when the process ends, while the real store keeps them for the account.
            owned.add(purchase);
            if (code == OK) {
                bought = Collections.singletonList(purchase);
            }
        }
        final BillingResult result = new BillingResult(code, code == OK ? "" : "purchase not made");
        final List<Purchase> purchases = bought;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            list.add(new SkuDetails(sku, params.getType()));
        }
        final BillingResult result = connectedResult();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, result.getResponseCode() == OK ? list : new ArrayList<SkuDetails>());
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getType().equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        final BillingResult result = connectedResult();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result, result.getResponseCode() == OK ? list : new ArrayList<Purchase>());
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener responseListener) {
        BillingResult result = connectedResult();
        if (result.getResponseCode() == OK) {
            Purchase purchase = find(null, purchaseToken);
            if (purchase == null) {
                result = new BillingResult(ITEM_NOT_OWNED, "no purchase for this token");
            } else {
                owned.remove(purchase);
            }
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(answer, purchaseToken);
            }
        });
    }

    private BillingResult connectedResult() {
        return ready ? new BillingResult(OK, "") : new BillingResult(SERVICE_DISCONNECTED, "not connected");
    }

    /** The held purchase of this sku, or with this token. */
    private static Purchase find(String sku, String purchaseToken) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getSkus().get(0).equals(sku) || purchase.getPurchaseToken().equals(purchaseToken)) {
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

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("a purchases-updated listener is required");
            }
            return new BillingClient(context, listener);
        }
    }
}
