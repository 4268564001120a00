/*
 * Shrinks an activity's content view to the visible window area while the soft keyboard is shown
 * and restores the full height when the keyboard hides. install attaches a global layout listener
 * to the first child of android.R.id.content. On each layout pass, adjustForKeyboard compares the
 * visible height with the last value it saw and resizes only when that height has changed.
 */
package com.talvemex.fqgamesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    private int previousVisibleHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout parentLayout = activity.findViewById(android.R.id.content);
        // Requires setContentView to have run first; otherwise the content frame has no child and
        // the next call throws.
        contentView = parentLayout.getChildAt(0);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustForKeyboard();
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // previousVisibleHeight starts at 0, so the first layout pass always resizes.
        if (visibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleHeight;
            // A quarter-screen threshold separates the keyboard from system bars. On a 2000 px
            // screen, a visible height of 1200 gives a difference of 800, which is over 500, so
            // the height becomes 1200. A visible height of 1900 gives 100, so the view keeps its
            // full 2000.
            if (heightDifference > screenHeight / 4) {
                contentLayoutParams.height = screenHeight - heightDifference;
            } else {
                contentLayoutParams.height = screenHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    public static void install(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible display frame excludes the area covered by the keyboard.
        return (r.bottom - r.top);
    }
}
