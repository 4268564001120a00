/*
 * Wraps one SharedPreferences file, named by the "config" string resource, as a lazily built
 * singleton. Every put goes through one shared Editor and commits synchronously. Besides the
 * generic getters and setters, it stores a float cache, day-2 and day-7 retention flags and an
 * install timestamp.
 */
package com.talvemex.fqgamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class PreferenceCache {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public static PreferenceCache getInstance() {
        return InstanceHolder.instance;
    }

    private PreferenceCache() {
        // AppUtils.getContext must already return a usable context when getInstance is first
        // called, because that call builds the instance. Logger's static initialiser is one such
        // first call.
        prefs = AppUtils.getContext().getSharedPreferences(AppUtils.getString(AppUtils.getResourceId("config", "string")), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putBoolean(String key, boolean value) {
        // commit() writes synchronously and returns a success flag, which is ignored here.
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }

    /**
     * 本地保存位置
     */
    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key reads as "" rather than null.
        return prefs.getString(key, "");
    }

    public String getStringOrDefault(String key, String def) {
        return prefs.getString(key, def);
    }

    public void setTaichiCache(Float revenue) {
        // A null revenue throws NullPointerException when it is unboxed to float.
        editor.putFloat("TaichiTroasCache", revenue).commit();
    }

    public Float getTaichiCache() {
        // Returns 0 when no value has been stored.
        return prefs.getFloat("TaichiTroasCache", 0f);
    }

    public void markD2Retention() {
        editor.putBoolean("D2_RETENTION", true).commit();
    }

    public boolean isD2Retained() {
        return prefs.getBoolean("D2_RETENTION", false);
    }

    public void markD7Retention() {
        editor.putBoolean("D7_RETENTION", true).commit();
    }

    public boolean isD7Retained() {
        return prefs.getBoolean("D7_RETENTION", false);
    }

    public void saveInstallTime() {
        // Stores the current time in milliseconds since the epoch.
        editor.putLong("Install_Time", new Date().getTime()).commit();
    }

    public long getInstallTime() {
        // A result of 0 means saveInstallTime has not run.
        return prefs.getLong("Install_Time", 0);
    }

    /**
     * Class initialisation of this holder creates the instance exactly once, on the first
     * getInstance call, with no explicit locking.
     */
    private static class InstanceHolder {
        private static final PreferenceCache instance = new PreferenceCache();
    }
}
