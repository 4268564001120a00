// Stand-in for Facebook's AppLinkData (com.facebook.applinks): this install came through no deferred app link, so the handler hears null.
package com.facebook.applinks;

import android.content.Context;

import org.json.JSONObject;

public class AppLinkData {
    private final JSONObject appLinkData;

    private AppLinkData(JSONObject appLinkData) {
        this.appLinkData = appLinkData;
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public JSONObject getAppLinkData() {
        return appLinkData;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
