// Stand-in for Adjust's AdjustConfig (com.adjust.sdk): keeps the event-tracking-succeeded listener set.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    OnEventTrackingSucceededListener onEventTrackingSucceededListener;

    /**
     * The arguments are ignored here; Adjust's AdjustConfig keeps the app token and environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        onEventTrackingSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }
}
