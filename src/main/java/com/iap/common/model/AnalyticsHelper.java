package com.iap.common.model;

import android.util.Log;

import com.iap.common.constants.CommonConstants;

import org.json.JSONObject;

/** Reports the library's events; here they go to the log. */
public class AnalyticsHelper {
    public static final AnalyticsHelper instance = new AnalyticsHelper();

    public void logEvent(String name, JSONObject properties) {
        Log.i(CommonConstants.TAG, "event " + name + " " + properties);
    }
}
