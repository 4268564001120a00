// Stand-in for AppsFlyer's AppsFlyerLib (com.appsflyer): one instance that keeps each logged event in memory.
package com.appsflyer;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    /**
     * Not in AppsFlyer's API: the recorded logEvent calls.
     */
    public final List<LoggedEvent> events = new CopyOnWriteArrayList<>();

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
    }

    public void start(Context context) {
    }

    public void setDebugLog(boolean debugLog) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Recorded in memory only; AppsFlyer sends the event to its servers.
        events.add(new LoggedEvent(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
    }

    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }
}
