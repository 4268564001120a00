package com.iap.common.floating;

import android.view.View;

import com.iap.common.floating.model.FloatManager;
import com.iap.common.floating.model.FloatSettings;

/** A tap on the ball opens its web page (the caller's runnable): the ball hides until the page closes. */
public class BallClickListener implements View.OnClickListener {
    private final FloatBallManager manager;
    private final Runnable onClick;

    public BallClickListener(FloatBallManager manager, Runnable onClick) {
        this.manager = manager;
        this.onClick = onClick;
    }

    @Override
    public void onClick(View view) {
        if (this.onClick == null) {
            return;
        }
        FloatSettings settings = FloatManager.settings;
        settings.ballManager = this.manager;
        settings.webPageOpen = true;
        settings.refresh();
        this.onClick.run();
    }
}
