/*
 * Reports login, registration and purchase events to AppsFlyer. A static block checks once, at
 * class load, whether the library class is present. init reads the dev key from a string resource,
 * then initialises and starts the SDK and sets initialized. Each log method returns early unless
 * both flags hold, so calls made before init, or after an init that found no key, are dropped.
 */
package com.talvemex.fqgamesdk.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls do nothing unless the library is present and init got a usable dev key. isReady() reports
 * exactly that state.
 */
public class AppsFlyerHelper {

    private static boolean available = false;
    private static boolean initialized = false;

    static {
        try {
            // Class.forName throws ClassNotFoundException when the AppsFlyer library is not
            // bundled, and available then stays false.
            Class.forName("com.appsflyer.AppsFlyerLib");
            available = true;
        } catch (ClassNotFoundException ignore) {
            ignore.printStackTrace();
        }
        Logger.info("sIsAppsFlyerAvailable", "" + available);
    }

    public static void init(Context context) {
        if (!available) return;
        String appsFlyerAppKey = AppUtils.getString(AppUtils.getResourceId("appsflyer_dev_key", "string"));
        // A key resource that is empty or holds the literal text "null" counts as unset, so
        // initialized stays false and every later log call is skipped.
        if (appsFlyerAppKey.isEmpty() || appsFlyerAppKey.equals("null")) return;
        AppsFlyerLib.getInstance().init(appsFlyerAppKey, null, context);
        Logger.info("AppsFlyerUtils", "init AppsFlyer");
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(true);
        // The flag is set only after init and start have both run.
        initialized = true;
    }

    public static void logLogin() {
        if (!available || !initialized) return;
        Logger.info("AppsFlyerUtils", "logLoginEvent");
        AppsFlyerLib.getInstance().logEvent(AppUtils.getContext(), "af_login", null);
    }

    public static void logRegister(String method) {
        if (!available || !initialized) return;
        Logger.info("AppsFlyerUtils", "logRegisterEvent");
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_registration_method", method);
        AppsFlyerLib.getInstance().logEvent(AppUtils.getContext(), "af_complete_registration", eventValue);
    }

    /**
     * @param payInfo  订单信息
     * @param revenue  交易金额
     * @param currency 交易币种
     */
    public static void logPurchase(PaymentInfo payInfo, String revenue, String currency) {
        if (!available || !initialized) return;
        Logger.info("AppsFlyerUtils", "logPurchaseEvent");
        Map<String, Object> eventValue = new HashMap<>();
        // revenue must parse as a decimal: "9.99" becomes 9.99, while a non-numeric string throws
        // NumberFormatException and null throws NullPointerException.
        eventValue.put("af_revenue", Double.parseDouble(revenue));
        eventValue.put("af_currency", currency);
        // Each purchase is reported as a single unit.
        eventValue.put("af_quantity", 1);
        eventValue.put("af_content_id", payInfo.getProductCode());
        // The same bill number fills both order_id and af_receipt_id.
        eventValue.put("order_id", payInfo.getCpBillNo());
        eventValue.put("af_receipt_id", payInfo.getCpBillNo());
        AppsFlyerLib.getInstance().logEvent(AppUtils.getContext(), "af_purchase", eventValue);
    }

    public static boolean isReady() {
        return available && initialized;
    }
}
