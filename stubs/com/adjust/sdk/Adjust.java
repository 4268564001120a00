// Stand-in for Adjust's Adjust (com.adjust.sdk): keeps the config, whether the session is resumed, and each tracked event in memory; a tracked event is reported as succeeded on the main looper.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static volatile AdjustConfig config;
    public static volatile boolean resumed;
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
        AdjustConfig current = config;
        if (current != null && current.onEventTrackingSucceededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess(event.eventToken);
            new Handler(Looper.getMainLooper()).post(() -> current.onEventTrackingSucceededListener.onFinishedEventTrackingSucceeded(success));
        }
    }
}
