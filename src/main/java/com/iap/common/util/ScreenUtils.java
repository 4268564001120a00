/*
 * Screen queries: the real display size with system bars included, orientation from the
 * configuration, and reflective reads of system properties.
 */
package com.iap.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {
    public static final String TAG = "ScreenUtils";
    /** Whether the device reports a MIUI notch; read once. */
    public static Boolean miuiNotch;

    public static int getScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A system property (android.os.SystemProperties, not public API), "" when it cannot be read. */
    public static String getSystemProperty(String key) {
        try {
            // The static get(String) is invoked with a null receiver; any failure, from the class
            // lookup to the call itself, returns the empty string.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * getRealMetrics counts the areas under system bars, so width and height are the full display,
     * and they swap when the screen rotates.
     */
    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
