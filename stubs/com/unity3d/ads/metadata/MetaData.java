// Stand-in for Unity Ads' MetaData (com.unity3d.ads.metadata): takes values and commits them.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
