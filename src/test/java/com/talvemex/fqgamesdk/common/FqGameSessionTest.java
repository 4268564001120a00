/*
 * Exercises the logged-in session a game drives through FqGame: switching account, logging out,
 * exiting, role info, the H5 URL and the periodic play-time report. setUp removes any float ball
 * left by an earlier game, then logs in through init and autologin and keeps the uid. tearDown
 * destroys the game and clears the static switch-account listener and H5 URL so they do not reach
 * other tests. The float ball is found by scanning the game's content view. It is checked for
 * being hidden after logout and for being gone after exit.
 */
package com.talvemex.fqgamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.ball.ACFloatBall;
import com.talvemex.fqgamesdk.ball.FloatBallActivity;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.result.SwitchAccountListener;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The logged-in session as the game drives it: switch account, logout, exit, role info, play time, H5 URL. */
@RunWith(RobolectricTestRunner.class)
public class FqGameSessionTest {
    private final StandInGameServer server = TestServer.get();
    private final List<String> got = new ArrayList<>();
    private Activity game;
    private String uid;

    @Before
    public void setUp() {
        FqGame.onDestroy(null); // an earlier game's ball goes, as that game's own onDestroy does
        // The removal onDestroy posted runs now, before the new game activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The uid from the autologin is what role info and play time are expected to carry.
        uid = ExampleGame.initAndAutologin(game).getUid();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // a hide the ball posted meanwhile runs first
        // Destroying the game removes its float ball, and the idle after it lets the posted work
        // run.
        FqGame.onDestroy(game);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is static, so clearing it keeps one test's callback out of the next.
        FqGame.setSwitchAccountListener(null);
        server.h5GameUrl = "";
    }

    /**
     * Resolves a string resource by name, so the assertions compare against the SDK's own texts.
     */
    private static String text(String name) {
        return AppUtils.getString(AppUtils.getResourceId(name, "string"));
    }

    private String latestToast() {
        // Toasts may be posted, so the main looper is idled before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the first ACFloatBall among the direct children of the content view, or null once
     * the ball has been removed.
     */
    private ACFloatBall ball() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ACFloatBall) return (ACFloatBall) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void switchAccountConfirmLogsOutAndTellsTheGameCancelOnlyCloses() {
        FqGame.setSwitchAccountListener(new SwitchAccountListener() {
            @Override public void onLogout() { got.add("logout"); }
        });
        // In the first round, cancel closes the floating dialog activity and does not call the
        // listener.
        FqGame.switchAccount();
        FqDialogActivityForSwitchAccount cancelled = ExampleGame.waitFor(game, FqDialogActivityForSwitchAccount.class);
        assertTrue(cancelled.getWindow().isFloating());
        cancelled.findViewById(AppUtils.getResourceId("fq_co_dialog_cancel_tv", "id")).performClick();
        assertTrue(cancelled.isFinishing());
        assertTrue(got.isEmpty());

        // In the second round, confirm calls onLogout, clears SdkConfig.uid and hides the ball.
        FqGame.switchAccount();
        FqDialogActivityForSwitchAccount dialog = ExampleGame.waitFor(game, FqDialogActivityForSwitchAccount.class);
        dialog.findViewById(AppUtils.getResourceId("fq_co_dialog_confirm_tv", "id")).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(List.of("logout"), got);
        assertEquals("", SdkConfig.uid);
        assertEquals(View.GONE, ball().getVisibility());

        // Once logged out, switchAccount starts no activity and only shows the please_login_first
        // toast.
        FqGame.switchAccount();
        assertNull(ExampleGame.nextIntent(game));
        assertEquals(text("please_login_first"), latestToast());
    }

    @Test
    public void logoutClearsTheSessionSignsOutOfFacebookAndHidesTheBall() {
        // The Facebook token is set so the sign-out done by logout can be seen.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-user"));
        FqGame.logout();
        assertEquals(text("please_login_exit"), latestToast());
        assertEquals("", SdkConfig.uid);
        assertEquals("", SdkConfig.userName);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.GONE, ball().getVisibility());

        // A second logout finds no session, so it shows please_login_first instead of
        // please_login_exit.
        FqGame.logout();
        assertEquals(text("please_login_first"), latestToast());
    }

    @Test
    public void exitConfirmTellsTheGameRemovesTheBallFinishesTheSdkScreensAndEndsTheProcess() {
        // An SDK screen open at exit time is expected to be finishing after confirm.
        FloatBallActivity sdkScreen = Robolectric.buildActivity(FloatBallActivity.class).setup().get();
        // Earlier killed pids are cleared, so wasKilled below reflects only this exit.
        ShadowProcess.clearKilledProcesses();
        FqGame.exit(game, () -> got.add("exit"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("are_you_sure_quit_game"), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exit"), got);
        assertNull(ball());
        assertTrue(sdkScreen.isFinishing());
        // Confirming runs the game's exit callback, removes the ball, finishes SDK screens and
        // kills the current process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void roleInfoGoesToTheServerOnlyWhileLoggedIn() {
        RoleInfo role = new RoleInfo();
        role.setUid(uid);
        role.setRoleName("Knight");
        role.setGameServerId("s9");
        FqGame.commitRoleInfo(role);
        TestServer.idleUntil(() -> !server.bodies("sendServer").isEmpty());
        // The latest sendServer body carries the uid and role name that were committed.
        JsonObject body = server.bodies("sendServer").get(server.bodies("sendServer").size() - 1);
        assertEquals(uid, body.get("uid").getAsString());
        assertEquals("Knight", body.get("roleName").getAsString());

        // The count is taken before logout. Committing role info while logged out must leave it
        // unchanged and show only the toast.
        int sent = server.bodies("sendServer").size();
        FqGame.logout();
        FqGame.commitRoleInfo(role);
        assertEquals(text("please_login_first"), latestToast());
        assertEquals(sent, server.bodies("sendServer").size());
    }

    @Test
    public void h5GameUrlIsInitsUrl() {
        // The H5 URL returned later is the one the server gave in the init answer.
        server.h5GameUrl = "https://h5.example/play";
        ExampleGame.initAndAutologin(game);
        assertEquals("https://h5.example/play", FqGame.getH5GameUrl());
    }

    /** user_play_time is 60 s: each tick while logged in sends that period in whole seconds. */
    @Test
    public void playTimeIsSentEveryPeriodInSeconds() throws InterruptedException {
        int before = server.bodies("saveTime").size();
        // The wait is real time, polling every 200 ms for up to 65 s. If no new saveTime body
        // arrives, get(before) fails with an index error.
        long end = System.currentTimeMillis() + 65_000;
        while (server.bodies("saveTime").size() == before && System.currentTimeMillis() < end) Thread.sleep(200);
        // Index before is the first saveTime body sent after this test began.
        JsonObject body = server.bodies("saveTime").get(before);
        assertEquals("60", body.get("time").getAsString());
        assertEquals(uid, body.get("uid").getAsString());
    }
}
