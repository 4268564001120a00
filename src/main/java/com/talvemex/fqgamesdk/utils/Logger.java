/*
 * Sends log lines to android.util.Log with a shared "---FQ_LOG---" tag prefix. A single static
 * minimum level, first read from the "show_log_level" preference, decides which lines are printed.
 */
package com.talvemex.fqgamesdk.utils;

import android.util.Log;

public class Logger {

    /**
     * 为0时表示打印任何级别
     */
    private static int logLevel = PageUtils.parseIntOrDefault(PreferenceCache.getInstance().getString("show_log_level"), Log.ERROR);

    /**
     * A message is printed when logLevel is at or below its method's number: debug 2, info 3, warn
     * 4, error 5. At level 4, for example, only warn and error print.
     */
    public static void debug(String TAG, String s) {
        if (logLevel <= 2) Log.d("---FQ_LOG---" + TAG, s);
    }

    /**
     * All methods read the same static field, so a new level applies to every later call.
     */
    public static void setLogLevel(String level) {
        logLevel = PageUtils.parseIntOrDefault(level, Log.ERROR);
    }

    public static void error(String TAG, String s) {
        if (logLevel <= 5) Log.e("---FQ_LOG---" + TAG, s);
    }

    public static void warn(String TAG, String s) {
        if (logLevel <= 4) Log.w("---FQ_LOG---" + TAG, s);
    }

    public static void info(String TAG, String s) {
        if (logLevel <= 3) Log.i("---FQ_LOG---" + TAG, s);
    }

    /**
     * This overload passes an empty tag, so the printed tag is just the prefix.
     */
    public static void info(String s) {
        if (logLevel <= 3) info("", s);
    }

    public static void error(String s) {
        if (logLevel <= 5) error("", s);
    }
}
