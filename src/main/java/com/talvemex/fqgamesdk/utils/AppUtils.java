/*
 * Static Android helpers the SDK calls without passing a context: resource lookups, format checks
 * on phone numbers, passwords and account names, dialing, process exit, a foreground check and
 * install-age windows. Each context-dependent method goes through getContext, which repeats the
 * reflective ActivityThread lookup on every call and falls back to the last Application found.
 * Until one lookup succeeds, those methods get a null context and throw. The two install-age
 * checks share the install time in PreferenceCache, which sinceInstall writes on first use.
 */
package com.talvemex.fqgamesdk.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Static helpers over the application context, which this class finds itself: nothing hands it
 * one, and it is needed as early as FqGame's static init.
 */
public class AppUtils {

    public static String sdkVersion = "1.0.0";

    /**
     * 86,400,000 ms; as a long it keeps 7 * DAY_MS (604,800,000) and the comparisons with elapsed
     * time in long arithmetic.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private static Application sApplication;

    /**
     * The running Application, from ActivityThread.currentApplication(). The last one found is kept
     * for when that lookup fails.
     */
    public static Context getContext() {
        try {
            // currentApplication is static, hence invoke(null); a null answer leaves the cached
            // Application in place.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) sApplication = (Application) app;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sApplication;
    }

    public static int getResourceId(String name, String type) {
        // getIdentifier yields 0 when no resource of that name and type exists in the app package.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public static int getIntegerRes(int resId) {
        return getContext().getResources().getInteger(resId);
    }

    public static float getDimensionRes(int resId) {
        return getContext().getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    /**
     * An optional "+" and 7 to 15 digits.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit, so "+4912345" passes, while "123-4567" or a "+"
        // anywhere but the start fails.
        return phone != null && phone.matches("\\+?[0-9]{7,15}");
    }

    /**
     * Password: 6 to 20 letters or digits.
     */
    public static boolean isValidPassword(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,20}");
    }

    /**
     * Account name: 6 to 20 letters or digits.
     */
    public static boolean isValidAccount(String account) {
        return account != null && account.matches("[A-Za-z0-9]{6,20}");
    }

    /**
     * Not empty and not the text "null".
     */
    public static boolean isValidString(String s) {
        return !TextUtils.isEmpty(s) && !"null".equals(s);
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) throw new NullPointerException();
        return obj;
    }

    public static void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public static void exitApp(Context context) {
        // The context argument is ignored; killing the app's own process ends it at once, with no
        // activity lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (getContext().getPackageName().equals(process.processName)) {
                // Only the first process with the app's package name is checked, and only
                // IMPORTANCE_FOREGROUND counts as foreground.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isInstalledOneToTwoDaysAgo() {
        long elapsed = sinceInstall();
        // Half-open window: 30 hours since install gives true, while exactly 48 hours gives false.
        return elapsed >= DAY_MS && elapsed < 2 * DAY_MS;
    }

    public static boolean isInstalledSixToSevenDaysAgo() {
        long elapsed = sinceInstall();
        return elapsed >= 6 * DAY_MS && elapsed < 7 * DAY_MS;
    }

    /**
     * Milliseconds since the stored install time; stores now first when none is stored yet.
     */
    private static long sinceInstall() {
        // 0 means no install time is stored yet; on that first call elapsed is about 0, so both
        // day windows answer false.
        if (PreferenceCache.getInstance().getInstallTime() == 0) {
            PreferenceCache.getInstance().saveInstallTime();
        }
        return System.currentTimeMillis() - PreferenceCache.getInstance().getInstallTime();
    }
}
