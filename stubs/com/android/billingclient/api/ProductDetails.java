// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient.api): every product sells for a made-up $0.99 (990000 micros, USD); in-app products carry a one-time offer, subscriptions one offer with one pricing phase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    static final long PRICE_MICROS = 990000L;
    static final String CURRENCY = "USD";

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Title and description are just the product id here; Play Billing returns the texts set for
     * the product in the Play Console.
     */
    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails("offer:" + productId)) : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getPriceCurrencyCode() {
            return CURRENCY;
        }

        public long getPriceAmountMicros() {
            return PRICE_MICROS;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public static final class PricingPhase {
        public String getPriceCurrencyCode() {
            return CURRENCY;
        }

        public long getPriceAmountMicros() {
            return PRICE_MICROS;
        }
    }
}
