/*
 * Turns FloatBallView's drag callbacks into window moves: the start calls cancelAnimation, shows
 * the ball and records its origin, each move offsets that origin by the finger's travel, and the
 * end passes control to the manager's expandLabel.
 */
package com.iap.common.floating;

import android.view.View;
import android.view.WindowManager;

/** Moves the ball with the finger; on release the ball settles at the nearer edge. */
public class DragListener {
    private final FloatBallManager manager;
    /**
     * Origin at drag start; each move adds the finger's total travel to it.
     */
    private int startX;
    private int startY;

    public DragListener(FloatBallManager manager) {
        this.manager = manager;
    }

    void onDragStart() {
        this.manager.cancelAnimation();
        FloatBallView ball = this.manager.floatBall;
        ball.setFloatBallVisibility(View.VISIBLE);
        ball.setEdgeBarVisibility(View.GONE);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        this.startX = params.x;
        this.startY = params.y;
    }

    void onDragMove(int dx, int dy) {
        FloatBallView ball = this.manager.floatBall;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        params.x = this.startX + dx;
        // y stops at 0; x is left unclamped.
        params.y = Math.max(0, this.startY + dy);
        this.manager.windowManager.updateViewLayout(ball, params);
    }

    void onDragEnd() {
        this.manager.expandLabel();
    }
}
