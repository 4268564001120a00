/*
 * Keeps one floating ball view and a weakly held FrameLayout container for the whole process, so
 * that callers can show, move, restyle or remove the ball. attachToActivity finds the activity's
 * content frame and passes it to attachToLayout, which records it and moves any current ball into
 * it. showBall stores the ball and adds it only if a container is already recorded, so a container
 * must be attached first for the ball to appear. removeBall posts the detach to the main thread,
 * and updateLayoutParams restyles the ball in place.
 */
package com.talvemex.fqgamesdk.ball.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.talvemex.fqgamesdk.ball.ACFloatBall;

import java.lang.ref.WeakReference;

public class FloatBallManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile FloatBallManager instance;
    private ACFloatBall ball;
    /**
     * Held weakly so the singleton does not keep an activity's view tree alive; get() may return
     * null once it is collected, and each caller checks for that.
     */
    private WeakReference<FrameLayout> containerRef;
    private ViewGroup.LayoutParams layoutParams;

    private FloatBallManager() {
        this.layoutParams = createLayoutParams();
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the ball to the bottom-start corner.
        lp.gravity = Gravity.START | Gravity.BOTTOM;
        // setMargins takes pixels; it keeps the existing top and right margins, which are zero on
        // a fresh params object, and sets left to 13 and bottom to 500.
        lp.setMargins(13, lp.topMargin, lp.rightMargin, 500);
        return lp;
    }

    public FloatBallManager removeBall() {
        // Posting to the main looper runs the removal on the UI thread whatever thread calls this,
        // so the ball is still present when this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ball == null) {
                    return;
                }
                // The view is removed only when attached and the container is still alive, but the
                // field is cleared either way, so later attach calls carry no old view.
                if (ViewCompat.isAttachedToWindow(ball) && getContainer() != null) {
                    getContainer().removeView(ball);
                }
                ball = null;
            }
        });
        return this;
    }

    private FrameLayout getContainer() {
        return this.containerRef == null ? null : this.containerRef.get();
    }

    public static FloatBallManager getInstance() {
        // The first check skips locking once the instance exists, and the second, inside the lock,
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager();
                }
            }
        }
        return instance;
    }

    private FrameLayout findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Any exception here, such as a failed cast, yields null, and attachToLayout then records
        // an empty reference.
        try {
            Window window = activity.getWindow();
            return (FrameLayout) window.getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public FloatBallManager showBall(ACFloatBall ball, FrameLayout.LayoutParams layoutParams) {
        synchronized (this) {
            // Kept so removeBall, attachToLayout and updateLayoutParams act on the shown ball.
            this.ball = ball;
            // With no container recorded the ball is kept but not added; a later attachToLayout
            // with a real container adds it.
            addViewToContainer(ball, layoutParams);
        }
        return this;
    }

    public FloatBallManager attachToActivity(Activity activity) {
        attachToLayout(findContentView(activity));
        return this;
    }

    public FloatBallManager attachToLayout(FrameLayout container) {
        if (container != null) {
            if (this.ball != null) {
                // Returning early avoids adding a view to the parent it already has, which addView
                // rejects with an exception.
                if (this.ball.getParent() == container) {
                    return this;
                }
                if (getContainer() != null && this.ball.getParent() == getContainer()) {
                    getContainer().removeView(this.ball);
                }
                this.containerRef = new WeakReference<>(container);
                // addView without params reuses the ball's current LayoutParams when it has any.
                container.addView(this.ball);
                return this;
            }
        }
        this.containerRef = new WeakReference<>(container);
        return this;
    }

    public FloatBallManager updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        // setLayoutParams applies at once and requests a new layout of the ball.
        if (this.ball != null) {
            this.ball.setLayoutParams(layoutParams);
        }
        return this;
    }

    private void addViewToContainer(View view, FrameLayout.LayoutParams layoutParams) {
        if (getContainer() == null) {
            return;
        }
        this.layoutParams = layoutParams;
        getContainer().addView(view, layoutParams);
    }
}
