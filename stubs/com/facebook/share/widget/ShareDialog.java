// Stand-in for Facebook Share's ShareDialog (com.facebook.share.widget): can always show; keeps each content it was asked to show in the static list shown, readable by a test.
package com.facebook.share.widget;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    /** Every content shown, oldest first (a test reads and may clear it). */
    public static final List<Object> shown = Collections.synchronizedList(new ArrayList<Object>());

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(Object content) {
        shown.add(content);
    }
}
