// Stand-in for Xiaomi billing's SkuDetailsResponseListener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
