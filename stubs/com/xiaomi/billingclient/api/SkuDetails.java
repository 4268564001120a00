// Stand-in for Xiaomi billing's SkuDetails (com.xiaomi.billingclient.api): every in-app sku sells for a made-up 0.99 USD (990000 micros) through one one-time offer.
package com.xiaomi.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return sku;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return "inapp".equals(type) ? new OneTimePurchaseOfferDetails("offer:" + sku) : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String offerIdToken;

        OneTimePurchaseOfferDetails(String offerIdToken) {
            this.offerIdToken = offerIdToken;
        }

        public String getOfferIdToken() {
            return offerIdToken;
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }

        /**
         * Fixed at 990000 micros for every sku in this stub, unlike the real library, which
         * reports the store's configured price.
         */
        public long getPriceAmountMicros() {
            return 990000L;
        }
    }
}
