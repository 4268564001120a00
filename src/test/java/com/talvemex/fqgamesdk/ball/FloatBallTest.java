/*
 * Tests the ball the SDK adds to a game's content view after init and auto login. It covers the
 * ball's size, where a drag leaves it, the later shrink to its hide width at the edge, the tap
 * that opens the portrait or landscape user centre, removal by FqGame.onDestroy, and the server
 * flag that keeps the ball away. Each test gets a fresh Activity once any earlier game's ball is
 * gone. tearDown restores the server flag and UrlConfig.screenOrientation because both are shared
 * across the tests in the JVM. newGame, ball and tap are reused by UserCentreTest.
 */
package com.talvemex.fqgamesdk.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.DeviceUtils;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The float ball a login puts on the game's screen: drag, snap, half-hide, tap, removal, the float flag. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Fetching the server in a field initialiser points UrlConfig at it before any test logs in.
     */
    private final StandInGameServer server = TestServer.get();
    private Activity game;

    @Before
    public void setUp() {
        game = newGame();
    }

    /** A plain game Activity; an earlier game's ball is gone first, as that game's own onDestroy does. */
    static Activity newGame() {
        // Passing null to onDestroy clears what an earlier game left. The idle then runs whatever
        // that removal put on the main looper, before the new Activity is built.
        FqGame.onDestroy(null);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        FqGame.onDestroy(game);
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting these shared values keeps the float flag and the landscape setting from
        // leaking into the next test.
        server.isFloatDisable = "0";
        UrlConfig.screenOrientation = "PORTRAIT";
    }

    /** The ball on the game's content view, null when there is none. */
    static ACFloatBall ball(Activity game) {
        // Idles first so that a ball added by a looper task is already in the content view. Only
        // direct children of the content view are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ACFloatBall) return (ACFloatBall) content.getChildAt(i);
        }
        return null;
    }

    private static void touch(View ball, int action, int x, int y) {
        // Each event goes straight to the ball with down and event times both 0, so no time passes
        // between press and release.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A press and release in place: the tap that opens the user centre. */
    static void tap(View ball) {
        // Down and up at the same point with no move between them make a tap, not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 20, 170);
        touch(ball, MotionEvent.ACTION_UP, 20, 170);
    }

    private static void drag(View ball, int toX, int toY) {
        touch(ball, MotionEvent.ACTION_DOWN, 20, 170);
        touch(ball, MotionEvent.ACTION_MOVE, toX, toY);
        touch(ball, MotionEvent.ACTION_MOVE, toX, toY);
        touch(ball, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Looks the dimen up by name and truncates its pixel value to int, the form layout widths are
     * compared in.
     */
    private static int dimen(String name) {
        return (int) AppUtils.getDimensionRes(AppUtils.getResourceId(name, "dimen"));
    }

    @Test
    public void afterLoginTheBallShowsFollowsADragSnapsRightThenHidesHalfAndATapOpensTheUserCentre() {
        ExampleGame.initAndAutologin(game);
        ACFloatBall ball = ball(game);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(dimen("fq_float_ball_normal_width"), ball.getLayoutParams().width);

        // Released at width - 40, on the right half, the ball snaps so its x is width -
        // normalWidth + 1, and its y is 300 minus half its height, centring it on the finger. For
        // example, with a 1080 px screen and a 120 px ball, x is 961.
        int width = DeviceUtils.getScreenWidth();
        drag(ball, width - 40, 300);
        assertEquals(width - dimen("fq_float_ball_normal_width") + 1, (int) ball.getX());
        assertEquals(300 - dimen("fq_float_ball_normal_height") / 2, (int) ball.getY());
        // The hide runs on a real-time timer, so the test waits until the width becomes the hide
        // width. Then the ball sits flush with the right edge.
        TestServer.idleUntil(() -> ball.getLayoutParams().width == dimen("fq_float_ball_hide_width"));
        assertEquals(width - dimen("fq_float_ball_hide_width"), (int) ball.getX());

        tap(ball);
        assertNotNull(ExampleGame.waitFor(game, FloatBallActivity.class));
    }

    @Test
    public void releasedLeftOfTheMiddleItSnapsLeftAndHidesAtTheLeftEdge() {
        ExampleGame.initAndAutologin(game);
        ACFloatBall ball = ball(game);
        drag(ball, DeviceUtils.getScreenWidth() / 2 - 30, 300);
        // Released 30 px left of the middle, the ball snaps to x 0, and once hidden it sits at x
        // -1.
        assertEquals(0, (int) ball.getX());
        TestServer.idleUntil(() -> ball.getLayoutParams().width == dimen("fq_float_ball_hide_width"));
        assertEquals(-1, (int) ball.getX());
    }

    @Test
    public void onDestroyRemovesTheBallAndEndsItsAnimation() throws InterruptedException {
        ExampleGame.initAndAutologin(game);
        ACFloatBall shown = ball(game);
        drag(shown, 100, 300); // animating again
        Thread.sleep(2200); // the auto-hide timer posts its hide, which runs after the release
        FqGame.onDestroy(game);
        assertNull(ball(game));
        // Clearing the image and then idling a second checks that nothing left running after
        // onDestroy puts a drawable back on the removed view.
        shown.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shown.getDrawable());
    }

    @Test
    public void initsFloatFlagKeepsTheBallAway() {
        // The init answer carries this flag, and "1" makes the SDK show no ball.
        server.isFloatDisable = "1";
        ExampleGame.initAndAutologin(game);
        assertNull(ball(game));
    }

    @Test
    public void inALandscapeGameTheTapOpensTheLandscapeUserCentre() {
        // Set before init so that the tap opens the landscape screen.
        UrlConfig.screenOrientation = "LANDSCAPE";
        ExampleGame.initAndAutologin(game);
        tap(ball(game));
        assertNotNull(ExampleGame.waitFor(game, FloatBallLandscapeActivity.class));
    }
}
