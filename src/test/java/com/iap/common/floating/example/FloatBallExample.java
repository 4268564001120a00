/*
 * Runs the floating ball from start to end and prints each stage instead of asserting. The ball is
 * shown with ratios, a badge and a timed label, and the test waits for its GIF image and plays
 * four seconds of main-looper time. A tap then starts WebActivity with the cashier URL, that page
 * is opened, closed and destroyed, and the ball is removed. The Choreographer is paused, so frames
 * advance only as idle moves the looper clock on. The helpers format the ball's window position
 * and visibility for the printed lines.
 */
package com.iap.common.floating.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import com.iap.common.floating.FloatBallManager;
import com.iap.common.floating.WebActivity;
import com.iap.common.floating.model.FloatConfig;
import com.iap.common.floating.model.FloatLabelInfo;
import com.iap.common.floating.model.FloatManager;
import java.lang.ref.WeakReference;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The floating ball over a plain activity; its tap opens WebActivity. Run it with
 * {@code mvn -B test -Dtest=FloatBallExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class FloatBallExample {

    @Test
    public void showTheBallAndOpenItsPage() throws InterruptedException {
        // Paused, the Choreographer delivers frames only when the looper clock is moved on, so
        // idle() decides how far animations and timers get.
        ShadowChoreographer.setPaused(true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatConfig config = new FloatConfig();
        config.xRatio = 1f;
        config.yRatio = 0.3f;
        config.badgeFlag = 1;
        config.labelInfo = new FloatLabelInfo();
        config.labelInfo.text = "Gift pack";
        config.labelInfo.duration = 1500;
        FloatBallManager ball = new FloatBallManager();
        ball.show(new WeakReference<>(game), config, () -> game.startActivity(
                new Intent(game, WebActivity.class).putExtra("extra_url", "https://example.com/cashier")));
        // Polls at most 100 times, each round 16 ms of looper time plus 20 ms of real sleep, until
        // the drawable arrives. The decode finishes off the main thread and reaches the view only
        // through the main looper.
        for (int i = 0; i < 100 && ball.floatBall.ballImage.getDrawable() == null; i++) {
            idle(16);
            Thread.sleep(20); // Glide decodes the GIF on its own threads
        }
        System.out.println("ball shown: " + ball.floatBall.isAttachedToWindow() + ", " + (ball.isLeftSide ? "left" : "right")
                + " side at " + position(ball) + ", image " + ball.floatBall.ballImage.getDrawable()
                + ", label \"" + config.labelInfo.text + "\" " + visible(ball.floatBall.getLabelView()));
        // Moves the clock 4000 ms in 16 ms steps, which is 250 idleFor calls, so timed label and
        // tucking work can run before the second print.
        idle(4000);
        System.out.println("after 4 s: label " + visible(ball.floatBall.getLabelView()) + ", tucked at " + position(ball)
                + ", edge bar " + visible(ball.floatBall.getEdgeBarView()));

        // The tap runs the callback given to show. Robolectric records the started intent instead
        // of launching it, so getNextStartedActivity returns it.
        ball.floatBall.performClick();
        Intent started = shadowOf(game).getNextStartedActivity();
        System.out.println("tap: started " + started.getComponent().getClassName() + " with extra_url="
                + started.getStringExtra("extra_url") + "; ball " + visible(ball.floatBall));

        // The recorded intent is built into a real activity so its extra_url reaches the WebView.
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, started).setup();
        System.out.println("page loads " + shadowOf(page.get().webView).getLastLoadedUrl());
        page.get().backButton.performClick();
        // The next print reads webPageOpen and the ball's visibility and position only once the
        // page has been destroyed.
        page.destroy();
        System.out.println("page closed: webPageOpen=" + FloatManager.settings.webPageOpen + ", ball "
                + visible(ball.floatBall) + " at " + position(ball));
        // The last line prints whether removeBall left floatBall null.
        ball.removeBall();
        System.out.println("ball removed: " + (ball.floatBall == null));
    }

    /**
     * Moves the main looper clock on in 16 ms steps, rounding up. For example, idle(16) is one
     * step and idle(20) is two (t = 0 and 16).
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Reads x and y from the ball's WindowManager.LayoutParams, the window coordinates the manager
     * places it by.
     */
    private static String position(FloatBallManager ball) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.floatBall.getLayoutParams();
        return "(" + params.x + ", " + params.y + ")";
    }

    /**
     * Treats INVISIBLE and GONE alike, printing both as hidden.
     */
    private static String visible(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }
}
