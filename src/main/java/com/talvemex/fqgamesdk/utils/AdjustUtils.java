/*
 * Reports registration, login and revenue events to the Adjust attribution SDK, but only when the
 * Adjust library is present at runtime and an app token is configured. A static initializer probes
 * for the Adjust class, and init reads the app token and three event tokens from string resources.
 * If both conditions hold, init starts Adjust and sets isInitialized. Every tracking and lifecycle
 * method checks both flags and otherwise does nothing, so init must run before any of them has an
 * effect.
 */
package com.talvemex.fqgamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.google.gson.Gson;

public class AdjustUtils {

    /**
     * These tokens stay empty until init reads them from the string resources named
     * adjust_app_token, adjust_register_event, adjust_login_event and adjust_recharge_event.
     */
    private static String appToken = "";
    private static String registerEventToken = "";
    private static String loginEventToken = "";
    private static String rechargeEventToken = "";
    private static boolean isInitialized = false;
    /**
     * Nothing in this class sets this flag, so init always picks the production environment.
     */
    private static boolean isSandbox = false;

    /**
     * Guards every Adjust call so that the class can still load and run when the Adjust library is
     * not bundled.
     */
    private static boolean isAdjustAvailable = false;

    static {
        try {
            // Loading by name throws ClassNotFoundException when the library is absent, which
            // leaves the flag false.
            Class.forName("com.adjust.sdk.Adjust");
            isAdjustAvailable = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Logger.error("sIsAdjustReport", String.valueOf(isAdjustAvailable));
    }

    public static void init(Context context) {
        appToken = AppUtils.getString(AppUtils.getResourceId("adjust_app_token", "string"));
        registerEventToken = AppUtils.getString(AppUtils.getResourceId("adjust_register_event", "string"));
        loginEventToken = AppUtils.getString(AppUtils.getResourceId("adjust_login_event", "string"));
        rechargeEventToken = AppUtils.getString(AppUtils.getResourceId("adjust_recharge_event", "string"));

        // An empty app token skips setup entirely and leaves isInitialized false, so every later
        // track call becomes a no-op.
        if (isAdjustAvailable && !TextUtils.isEmpty(appToken)) {
            isInitialized = true;
            Logger.error("AdjustUtils", "init");
            String environment = isSandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

            AdjustConfig config = new AdjustConfig(context, appToken, environment);
            config.setLogLevel(LogLevel.VERBOSE);
            // These listeners only log attribution changes and per-event success or failure,
            // serialized with Gson.
            config.setOnAttributionChangedListener(attribution -> Logger.error("AdjustUtils", "onAttributionChanged :" + attribution.toString()));
            config.setOnEventTrackingSucceededListener(success -> Logger.error("AdjustUtils", "onFinishedEventTrackingSucceeded :" + new Gson().toJson(success)));
            config.setOnEventTrackingFailedListener(failure -> Logger.error("AdjustUtils", "onFinishedEventTrackingFailed :" + new Gson().toJson(failure)));

            // Hands the config to Adjust to start the SDK; the event tokens are used later, one
            // per track method.
            Adjust.onCreate(config);
        }
    }

    public static void trackRegister() {
        if (isAdjustAvailable && isInitialized) {
            Logger.error("AdjustUtils", "onRegister");
            AdjustEvent adjustEvent = new AdjustEvent(registerEventToken);
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Forwards the activity lifecycle to Adjust only after a successful init.
     */
    public static void onPause() {
        if (isAdjustAvailable && isInitialized) {
            Logger.error("AdjustUtils", "onPause");
            Adjust.onPause();
        }
    }

    public static void onResume() {
        if (isAdjustAvailable && isInitialized) {
            Logger.error("AdjustUtils", "onResume");
            Adjust.onResume();
        }
    }

    public static void trackLogin() {
        if (isAdjustAvailable && isInitialized) {
            Logger.error("AdjustUtils", "onLogin");
            AdjustEvent adjustEvent = new AdjustEvent(loginEventToken);
            Adjust.trackEvent(adjustEvent);
        }
    }

    public static void trackRecharge(double amount, String currency) {
        if (isAdjustAvailable && isInitialized) {
            Logger.error("AdjustUtils", "onRecharge");
            AdjustEvent adjustEvent = new AdjustEvent(rechargeEventToken);
            // Attaches the amount and currency code to the event, for example 4.99 with "USD".
            adjustEvent.setRevenue(amount, currency);
            Adjust.trackEvent(adjustEvent);
        }
    }

}
