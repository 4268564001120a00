package com.iap.common.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** When the slide to the edge ends (not when it is cancelled), the ball tucks in behind its edge bar. */
public class AnimEndListener extends AnimatorListenerAdapter {
    private final FloatBallManager manager;
    private boolean cancelled;

    public AnimEndListener(FloatBallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FloatBallView ball = this.manager.floatBall;
        if (!this.cancelled && ball != null) {
            ball.setFloatBallVisibility(View.INVISIBLE);
            ball.setEdgeBarVisibility(View.VISIBLE);
        }
    }
}
