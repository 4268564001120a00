// Stand-in for Unity LevelPlay (com.unity3d.mediation.LevelPlay): takes the consent and metadata.
package com.unity3d.mediation;

public class LevelPlay {
    public static void setConsent(boolean consent) {
    }

    public static void setMetaData(String key, String value) {
    }
}
