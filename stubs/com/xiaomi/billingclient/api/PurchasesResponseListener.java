// Stand-in for Xiaomi billing's PurchasesResponseListener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
