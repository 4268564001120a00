/*
 * Shows toasts from any thread by posting each request to a Handler on the main looper, created
 * when the class loads. The toast therefore appears asynchronously, after the caller has returned.
 */
package com.talvemex.fqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 短时间显示Toast
     */
    public static void showShortToastRes(int resId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The resource id is turned into text when the Runnable runs on the main thread,
                // not at call time.
                Toast.makeText(AppUtils.getContext(), AppUtils.getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShortToast(String sMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), sMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 长时间显示Toast
     */
    public static void showLongToast(String sMsg) {
        // LENGTH_LONG is the only difference from showShortToast.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), sMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
