/*
 * Reports register, login and purchase events to the Tenjin SDK. A static block records whether
 * the library class is present. init reads the app token from a string resource, then gets and
 * connects the SDK instance. Each track method returns early unless enabled, initialized and a
 * non-null SDK all hold. Two recharge methods map a Google Play Billing purchase and a Xiaomi
 * billing purchase onto the same transaction call, with quantity fixed at 1.
 */
package com.talvemex.fqgamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.tenjin.android.TenjinSDK;

public class TenjinHelper {

    private static final boolean enabled;
    private static String registerEvent = "register";
    private static String loginEvent = "login";
    private static boolean initialized = false;
    private static TenjinSDK tenjinSdk;
    private static String appToken = "";

    static {
        boolean found;
        try {
            Class.forName("com.tenjin.android.TenjinSDK");
            found = true;
        } catch (ClassNotFoundException ignore) {
            ignore.printStackTrace();
            found = false;
        }
        enabled = found;
        Logger.error("sIsTenjinReport", "" + enabled);
    }

    public static void init(Context application) {
        appToken = AppUtils.getString(AppUtils.getResourceId("tenjin_app_token", "string"));
        // A token that is null, empty or the literal text "null" leaves initialized false, so
        // every track call is skipped.
        if (!enabled || TextUtils.isEmpty(appToken) || appToken.equals("null")) return;
        // initialized is set before the SDK is fetched, so track methods also check tenjinSdk for
        // null.
        initialized = true;
        Logger.error("TenjinUtils", "init");
        tenjinSdk = TenjinSDK.getInstance(application, appToken);
        tenjinSdk.connect();
    }

    public static void trackRegister() {
        if (!enabled || !initialized || tenjinSdk == null) return;
        Logger.error("TenjinUtils", "onRegister");
        tenjinSdk.eventWithName(registerEvent);
    }

    public static void trackLogin() {
        if (!enabled || !initialized || tenjinSdk == null) return;
        Logger.error("TenjinUtils", "onLogin");
        tenjinSdk.eventWithName(loginEvent);
    }

    public static void trackRecharge(Purchase purchase, Double price, String currency) {
        if (!enabled || !initialized || tenjinSdk == null) return;
        Logger.error("TenjinUtils", "onRecharge");
        // Only the first product id is reported; an empty product list throws
        // IndexOutOfBoundsException.
        String productId = purchase.getProducts().get(0);//产品id。
        String receipt = purchase.getOriginalJson();//交易发票
        String signature = purchase.getSignature();//签名数据
        // For Google purchases the receipt sent is the purchase's original JSON, together with its
        // signature.
        tenjinSdk.transaction(productId, currency, 1, price, receipt, signature);
    }

    public static void trackMiRecharge(com.xiaomi.billingclient.api.Purchase purchase, Double price, String currency) {
        if (!enabled || !initialized || tenjinSdk == null) return;
        Logger.error("TenjinUtils", "onRecharge");
        String productId = purchase.getSkus().get(0);//产品id。
        // The Xiaomi path sends the purchase token where the Google path sends the original JSON.
        String receipt = purchase.getPurchaseToken();//交易发票
        String signature = purchase.getSignature();//签名数据
        tenjinSdk.transaction(productId, currency, 1, price, receipt, signature);
    }
}
