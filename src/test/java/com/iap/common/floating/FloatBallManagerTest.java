/*
 * Robolectric tests of FloatBallManager on a 411dp by 891dp xhdpi screen, covering the ball's
 * window, taps, the docking side, tucking into the edge when idle, dragging and the label timeout.
 * With the choreographer paused, animations advance only as idle steps the main looper clock, so
 * each test moves time frame by frame and checks positions at chosen moments. Static
 * FloatManager.settings is reset before every test, since a tap sets webPageOpen and all tests
 * share that state.
 */
package com.iap.common.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.iap.common.floating.model.FloatConfig;
import com.iap.common.floating.model.FloatLabelInfo;
import com.iap.common.floating.model.FloatManager;
import com.iap.common.util.ScreenUtils;
import java.lang.ref.WeakReference;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class FloatBallManagerTest {
    private static final int BALL = FloatBallManager.ballSize;
    private static final int MARGIN = FloatBallManager.edgeMargin;
    private Activity activity;
    private int width;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so animations take their time
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        width = ScreenUtils.getScreenWidth(activity);
        FloatManager.settings.webPageOpen = false;
        FloatManager.settings.ballManager = null;
    }

    /** Runs the main looper for ms, a frame (16 ms) at a time. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            // Math.min makes the last step the remainder: idle(2900) runs 181 steps of 16 ms and
            // one of 4 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
    }

    private FloatBallManager show(float xRatio, FloatLabelInfo label, Runnable onClick) {
        FloatConfig config = new FloatConfig();
        config.xRatio = xRatio;
        config.yRatio = 0.5f;
        config.badgeFlag = 1;
        config.labelInfo = label;
        FloatBallManager manager = new FloatBallManager();
        manager.show(new WeakReference<>(activity), config, onClick);
        // One frame lets work that show posts to the main looper run before the caller asserts.
        idle(16);
        return manager;
    }

    private static WindowManager.LayoutParams params(FloatBallManager manager) {
        return (WindowManager.LayoutParams) manager.floatBall.getLayoutParams();
    }

    @Test
    public void showsTheBallAndATapRunsTheClick() {
        int[] clicks = {0};
        FloatBallManager manager = show(0.2f, null, () -> clicks[0]++);
        FloatBallView ball = manager.floatBall;
        assertTrue(ball.isAttachedToWindow());
        // With badgeFlag 1 and the ball on the left, the left-side badge is the visible one.
        assertEquals(View.VISIBLE, ball.leftSideBadge.getVisibility());

        ball.performClick();
        assertEquals(1, clicks[0]);
        // A tap marks the web page open and hides the ball; removeBall then detaches it and clears
        // floatBall.
        assertTrue(FloatManager.settings.webPageOpen);
        assertEquals(View.GONE, ball.getVisibility());

        manager.removeBall();
        assertNull(manager.floatBall);
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void theSideComesFromXRatioThenTheBallTucksAtItsEdgeAndRestores() {
        FloatBallManager left = show(0.5f, null, null);
        FloatBallManager right = show(0.9f, null, null);
        // 0.5 still counts as the left side; the right ball starts at width * 0.9 minus its size
        // and margin, truncated to int.
        assertTrue(left.isLeftSide);
        assertEquals(MARGIN, params(left).x);
        assertFalse(right.isLeftSide);
        assertEquals((int) (width * 0.9f - BALL - MARGIN), params(right).x);

        // After 4000 ms idle both balls are tucked with a third showing: the left at x = -2/3
        // BALL, the right at width - BALL/3, where the edge bar replaces the ball image.
        idle(4000);
        assertEquals(-BALL * 2 / 3, params(left).x);
        assertEquals(width - BALL / 3, params(right).x);
        assertEquals(View.VISIBLE, right.floatBall.getEdgeBarView().getVisibility());
        assertEquals(View.INVISIBLE, right.floatBall.ballImage.getVisibility());

        right.restoreBall();
        assertEquals(width - BALL - MARGIN, params(right).x);
        assertEquals(View.VISIBLE, right.floatBall.ballImage.getVisibility());
        assertEquals(View.GONE, right.floatBall.getEdgeBarView().getVisibility());
    }

    @Test
    public void aDraggedBallFollowsTheFingerThenSettlesAtTheNearerEdge() {
        int[] clicks = {0};
        FloatBallManager manager = show(0.1f, null, () -> clicks[0]++);
        idle(4000);
        int y = params(manager).y;
        touch(manager, MotionEvent.ACTION_DOWN, 30, 30);
        touch(manager, MotionEvent.ACTION_MOVE, 530, 80);
        // A move of 500 px right and 50 px down shifts the window params by the same amounts from
        // the tucked position.
        assertEquals(-BALL * 2 / 3 + 500, params(manager).x);
        assertEquals(y + 50, params(manager).y);
        touch(manager, MotionEvent.ACTION_UP, 530, 80);

        // Released past the middle, the ball settles on the right within 300 ms and tucks again
        // after 3000 ms more; the drag never counts as a tap.
        idle(300);
        assertFalse(manager.isLeftSide);
        assertEquals(width - BALL - MARGIN, params(manager).x);
        assertEquals(View.VISIBLE, manager.floatBall.rightSideBadge.getVisibility());
        idle(3000);
        assertEquals(width - BALL / 3, params(manager).x);
        assertEquals(0, clicks[0]);
    }

    private static void touch(FloatBallManager manager, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        manager.floatBall.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theLabelHidesAfterItsDurationAndTheBallSlidesBackToTheEdge() {
        FloatLabelInfo label = new FloatLabelInfo();
        label.text = "Sale";
        label.duration = 2000;
        FloatBallManager manager = show(0.9f, label, null);
        View labelView = manager.floatBall.getLabelView();
        assertEquals(View.VISIBLE, labelView.getVisibility());

        idle(2900);
        assertEquals(View.VISIBLE, labelView.getVisibility());
        // At 2900 ms the label, though its duration is 2000, is still shown and the ball is not
        // yet tucked; by 3100 ms the label is gone, and a further 1000 ms tucks the ball.
        assertTrue(params(manager).x < width - BALL / 3);
        idle(200);
        assertEquals(View.GONE, labelView.getVisibility());
        idle(1000);
        assertEquals(width - BALL / 3, params(manager).x);
    }
}
