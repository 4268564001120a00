package com.iap.common.floating.model;

import android.view.View;

import com.iap.common.floating.FloatBallManager;

/** The ball's state shared with its web page: the ball hides while the page is open. */
public class FloatSettings {
    public boolean webPageOpen;
    /** The ball whose tap opened the page. */
    public FloatBallManager ballManager;

    public void refresh() {
        FloatBallManager manager = this.ballManager;
        if (manager == null || manager.floatBall == null) {
            return;
        }
        manager.floatBall.setVisibility(this.webPageOpen ? View.GONE : View.VISIBLE);
        if (!this.webPageOpen) {
            manager.restoreBall();
        }
    }
}
