// Stand-in for Xiaomi billing's Purchase (com.xiaomi.billingclient.api): one bought sku with its token and obfuscated ids.
package com.xiaomi.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

/**
 * Carries a sku bought through the stub billing client. Its purchase time is taken when the object
 * is built, and its signature cannot pass a check against the store's public key as a real store
 * signature does.
 */
public class Purchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String type;
    private final String purchaseToken;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String orderId, String packageName, String sku, String type, String purchaseToken,
             String obfuscatedAccountId, String obfuscatedProfileId) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    String getType() {
        return type;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    /** The stand-in holds no signing key: the signature is the Base64 SHA-256 digest of the purchase's JSON. */
    public String getSignature() {
        try {
            String json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("sku", sku)
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseToken", purchaseToken)
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .put("obfuscatedProfileId", obfuscatedProfileId)
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (JSONException | java.security.GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
