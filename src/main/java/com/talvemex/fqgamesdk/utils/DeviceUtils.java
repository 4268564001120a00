/*
 * Collects device facts from Build and the app context: the URL-encoded model, API level, OS
 * release, screen size in pixels and a device identifier. getDeviceId builds a name-based UUID
 * from ANDROID_ID. If that fails it hashes a string of Build fields joined with '#', and as a last
 * resort it uses a random UUID. The identifier is prefixed with '*'. The screen and id methods
 * need AppUtils.getContext to return a usable context.
 */
package com.talvemex.fqgamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Returns an empty string if encoding fails; otherwise reserved characters become escapes, so
     * a space in the model turns into '+'.
     */
    public static String getEncodedModel() {
        String model = "";
        try {
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return model;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads the default display's current metrics, so the width and height swap when the
     * orientation changes.
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)
                AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Plain alias for getDeviceId.
     */
    public static String getUniqueId() {
        return getDeviceId();
    }

    public static String getDeviceId() {
        String androidID =
                Settings.Secure.getString(AppUtils.getContext().getContentResolver(),
                                          Settings.Secure.ANDROID_ID);
        String id = null;
        // An empty ANDROID_ID and one specific fixed value are both rejected, which sends them to
        // the Build-based fallback.
        if (!TextUtils.isEmpty(androidID) && !"9774d56d682e549c".equals(androidID)) {
            try {
                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the
                // same version-3 UUID.
                id = UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(id)) {
            // Devices that share a build produce the same string here, so this fallback is stable
            // but less distinctive than ANDROID_ID.
            String serial =
                    Build.BOARD + "#" + Build.BRAND + "#" + Build.DEVICE + "#" + Build.DISPLAY +
                            "#" + Build.HOST + "#" + Build.ID + "#" + Build.MANUFACTURER + "#" +
                            Build.MODEL + "#" + Build.PRODUCT + "#" + Build.TAGS + "#" +
                            Build.TYPE + "#" + Build.USER + "#";
            try {
                id = UUID.nameUUIDFromBytes(serial.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(id)) {
            // Reached only if both hashes failed; unlike the other branches, this value differs on
            // every call.
            id = UUID.randomUUID().toString();
        }
        // The result is '*' plus a 36-character UUID, 37 characters in all.
        return "*" + id;
    }

}
