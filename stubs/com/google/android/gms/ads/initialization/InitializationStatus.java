// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization): the state of each mediation adapter; the stand-in has none.
package com.google.android.gms.ads.initialization;

import java.util.HashMap;
import java.util.Map;

public class InitializationStatus {
    private final Map<String, String> adapterStatusMap = new HashMap<>();

    public Map<String, String> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
