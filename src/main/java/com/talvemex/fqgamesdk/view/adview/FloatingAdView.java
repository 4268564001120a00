package com.talvemex.fqgamesdk.view.adview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * One banner container for the whole process. It follows the resumed activity: attach remembers
 * the activity (weakly) and add moves the container onto that activity's content view.
 */
public class FloatingAdView {
    private static final FloatingAdView instance = new FloatingAdView();
    private WeakReference<Activity> activityRef;
    private FrameLayout adBanner;

    private FloatingAdView() {
    }

    public static FloatingAdView get() {
        return instance;
    }

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void add() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        if (adBanner == null) {
            // Built on the application context, so it does not hold the first activity. Hidden
            // until an ad has loaded.
            adBanner = new FrameLayout(activity.getApplicationContext());
            adBanner.setVisibility(View.GONE);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || adBanner.getParent() == content) {
            return;
        }
        if (adBanner.getParent() != null) {
            ((ViewGroup) adBanner.getParent()).removeView(adBanner);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        content.addView(adBanner, lp);
    }

    public void setVisibility(boolean visible) {
        if (adBanner != null) {
            adBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public FrameLayout getAdBanner() {
        return adBanner;
    }
}
