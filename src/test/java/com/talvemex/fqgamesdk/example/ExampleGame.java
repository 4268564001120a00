package com.talvemex.fqgamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.login.AutoLoginActivity;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.utils.AppUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game under Robolectric against the stand-in game server and prints what each
 * call gave back: mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** Declares the game's Activity, as the game's own manifest does, and launches it. */
    public static ActivityController<ExampleGameActivity> launch() {
        TestServer.get();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(RuntimeEnvironment.getApplication(), ExampleGameActivity.class));
        return Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }

    /** The next activity the SDK started, system permission requests skipped; null if none. */
    public static Intent nextIntent(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    /** Drives the main looper until the SDK starts an activity of that type, then creates and resumes it. */
    public static <T extends Activity> T waitFor(Activity from, Class<T> type) {
        return waitForController(from, type).get();
    }

    /** waitFor, giving the controller that drives the activity on (e.g. destroy after it finished). */
    public static <T extends Activity> ActivityController<T> waitForController(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        TestServer.idleUntil(() -> {
            for (Intent next = nextIntent(from); next != null; next = nextIntent(from)) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    /** The game's onCreate and initAuto: init, then autologin (a saved account, else a new visitor). */
    public static LoginInfo initAndAutologin(Activity game) {
        TestServer.get();
        List<Object> got = new ArrayList<>();
        FqGame.onCreate(game);
        FqGame.initAuto(game, new IResult<LoginInfo>() {
            @Override public void onSuccess(LoginInfo info) { got.add(info); }
            @Override public void onFail(String error) { got.add(error); }
        });
        waitFor(game, InitActivity.class);
        waitFor(game, AutoLoginActivity.class);
        TestServer.idleUntil(() -> !got.isEmpty());
        if (!(got.get(0) instanceof LoginInfo)) throw new AssertionError("autologin failed: " + got);
        return (LoginInfo) got.get(0);
    }

    @Test
    public void run() {
        ExampleGameActivity game = launch().get();
        System.out.println("[host] game started, server at " + TestServer.get().baseUrl());
        InitActivity init = waitFor(game, InitActivity.class);
        System.out.println("[host] SDK opened its init screen");
        TestServer.idleUntil(() -> !game.results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("[host] init screen finished: " + init.isFinishing());
        LoginActivity login = waitFor(game, LoginActivity.class);
        System.out.println("[host] SDK opened its login screen; the player ticks the privacy box and taps visitor login");
        View page = login.getSupportFragmentManager().findFragmentById(AppUtils.getResourceId("content_fl", "id")).getView();
        page.findViewById(AppUtils.getResourceId("iv_checkbox", "id")).performClick();
        page.findViewById(AppUtils.getResourceId("visitor_login_iv", "id")).performClick();
        TestServer.idleUntil(() -> game.results.size() > 1);
        System.out.println("[host] login screen finished: " + login.isFinishing());
        System.out.println("[host] the game received: " + game.results);
    }
}
