// Stand-in for Xiaomi billing's ConsumeResponseListener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
