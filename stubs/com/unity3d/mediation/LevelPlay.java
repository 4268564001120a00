// Stand-in for Unity LevelPlay (com.unity3d.mediation.LevelPlay): keeps the consent and metadata set.
package com.unity3d.mediation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LevelPlay {
    public static Boolean consent;
    public static final Map<String, String> metaData = new ConcurrentHashMap<>();

    public static void setConsent(boolean consent) {
        LevelPlay.consent = consent;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
