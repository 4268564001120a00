// Stand-in for Facebook Share's ShareDialog (com.facebook.share.widget): can show unless a test sets available false; keeps each content it was asked to show in the static list shown, readable by a test.
package com.facebook.share.widget;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    /** Every content shown, oldest first (a test reads and may clear it). */
    public static final List<Object> shown = Collections.synchronizedList(new ArrayList<Object>());

    /** Whether sharing can be shown (a test may set false, as on a device where it cannot). */
    public static volatile boolean available = true;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return available;
    }

    public void show(Object content) {
        shown.add(content);
    }
}
