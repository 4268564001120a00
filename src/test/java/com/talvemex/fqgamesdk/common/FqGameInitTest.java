/*
 * Drives FqGame.init against the shared test server through each answer the server can give, and
 * checks what the game's callback records and what the SDK shows or opens. The callback records
 * "success:" or "fail:" followed by the message. It answers success, a closed game, a forced or
 * optional update, a banned player, H5 mode, no answer, a mainland or Hong Kong address, and
 * config parameters. Every test starts from a fresh game activity on which FqGame.onCreate has
 * run. After each test, the server fields and activity checking that tests change are put back to
 * their defaults. Install-time retention is driven by writing the install time straight into
 * PreferenceCache.
 */
package com.talvemex.fqgamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.init.WebGameActivity;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.IpUtils;
import com.talvemex.fqgamesdk.utils.PreferenceCache;
import com.talvemex.fqgamesdk.view.adview.FloatingAdView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FqGameInitTest {
    /**
     * The server object is shared with the other test classes, so every field a test sets is reset
     * in resetServer.
     */
    private final StandInGameServer server = TestServer.get();
    private final List<String> got = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // FqGame.onCreate runs on the new game activity before any test calls init.
        FqGame.onCreate(game);
    }

    @After
    public void resetServer() {
        // These are the defaults a plain successful init expects: no close, no update, no H5 mode,
        // no parameters and no ban.
        server.closeState = server.updateState = server.serverStatus = "0";
        server.gameParams = server.adPrams = "";
        server.banned = false;
        // This undoes checkActivities(true) from the update test. With it undone, a later
        // startActivity is not rejected for lacking a matching activity.
        shadowOf(game.getApplication()).checkActivities(false);
        server.noAnswer.clear();
        // With a null address, later tests get the server's own default region answer.
        server.clientAddress = null;
    }

    /**
     * Records every init answer into got as "success:" or "fail:" followed by the message.
     */
    private final IResult<String> callback = TestServer.recorder(got);

    /** FqGame.init as the game calls it, until the game's callback has an answer. */
    private Activity init() {
        Activity initScreen = startInit();
        TestServer.idleUntil(() -> !got.isEmpty());
        return initScreen;
    }

    /**
     * Returns as soon as InitActivity is up, without waiting for an answer. The update tests need
     * this because their dialog holds the answer back until a button is clicked.
     */
    private Activity startInit() {
        FqGame.init(game, callback);
        return ExampleGame.waitFor(game, InitActivity.class);
    }

    private AlertDialog waitForDialog() {
        // Waits until the newest AlertDialog is actually showing, not just created, so its buttons
        // can be clicked.
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void initReportsSuccessAndTheInitScreenClosesAfterTheSplash() {
        Activity initScreen = init();
        assertEquals(List.of("success:init success"), got);
        // After the success answer, the init screen is finishing once two seconds of main-looper
        // time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(initScreen.isFinishing());
    }

    @Test
    public void theRegionLookupSetsUpNoAdsForAMainlandChinaAddressButDoesForAHongKongOne() {
        // A mainland address makes the region lookup set IpUtils.isCN. After three more seconds,
        // none of the five ad types has loaded.
        server.clientAddress = "114.114.114.114";
        try {
            init();
            TestServer.idleUntil(() -> IpUtils.isCN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            for (int type : new int[] {FqGame.AD_TYPE_BANNER, FqGame.AD_TYPE_FB_BANNER, FqGame.AD_TYPE_NATIVE, FqGame.AD_TYPE_INTER, FqGame.AD_TYPE_VIDEO}) {
                assertFalse(FqGame.isLoadComplete(game, type));
            }
        } finally {
            // isCN is static, so it is reset even if an assertion fails. Otherwise the Hong Kong
            // half and later tests would inherit it.
            IpUtils.isCN = false;
        }
        server.clientAddress = "203.198.7.66";
        got.clear();
        init();
        // With a Hong Kong address, video and interstitial ads do load, and isCN stays false.
        TestServer.idleUntil(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_VIDEO) && FqGame.isLoadComplete(game, FqGame.AD_TYPE_INTER));
        assertFalse(IpUtils.isCN);
    }

    @Test
    public void aClosedGameOpensTheCloseUrlAndFails() {
        // A closeState of "1" makes init fail and open the close URL in a browser through an
        // ACTION_VIEW intent.
        server.closeState = "1";
        server.closeUrl = "https://closed.example/notice";
        init();
        assertEquals(List.of("fail:init fail"), got);
        Intent browser = ExampleGame.nextIntent(game);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://closed.example/notice", browser.getDataString());
    }

    @Test
    public void updateDialogsForcedFailsAfterUpdateOptionalGoesOnAfterCancel() {
        // An updateState of "2" is the forced update. While its dialog shows, no answer has been
        // given.
        server.updateState = "2";
        server.updateUrl = "https://store.example/update";
        startInit();
        AlertDialog forced = waitForDialog();
        assertTrue(got.isEmpty());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, FqGameShareTest.filter(Intent.ACTION_VIEW, "https"));
        shadowOf(game).clearNextStartedActivities();
        shadowOf(game.getApplication()).checkActivities(true); // no stock browser: the other one opens the link
        // The positive button opens the update URL and then reports failure.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(game.getApplication()).checkActivities(false);
        assertEquals(List.of("fail:init fail"), got);
        assertEquals("https://store.example/update", shadowOf(game).getNextStartedActivity().getDataString());

        got.clear();
        // An updateState of "1" shows the optional update. Its negative button lets init go on to
        // success.
        server.updateState = "1";
        startInit();
        waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success:init success"), got);
    }

    @Test
    public void aBannedPlayerIsToldAndInitFails() {
        // A banned player gets the player_is_banned toast, and init fails.
        server.banned = true;
        init();
        assertEquals(List.of("fail:init fail"), got);
        assertEquals(AppUtils.getString(AppUtils.getResourceId("player_is_banned", "string")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h5ModeOpensTheWebGameWhoseBackAtTheFirstPageAsksToExit() {
        // A serverStatus of "1" makes init fail and instead opens WebGameActivity on the H5 URL.
        server.serverStatus = "1";
        server.h5GameUrl = "https://h5.example/game";
        init();
        assertEquals(List.of("fail:init fail"), got);
        WebGameActivity web = ExampleGame.waitFor(game, WebGameActivity.class);
        WebView view = web.findViewById(AppUtils.getResourceId("web_game_view", "id"));
        assertEquals("https://h5.example/game", shadowOf(view).getLastLoadedUrl());
        // Back on the first page of the web game shows an exit dialog rather than leaving at once.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withNoAnswerInitFailsThenRetriesOnceASecondLater() {
        // The server leaves the init request unanswered, so the first attempt fails.
        server.noAnswer.add("init");
        FqGame.init(game, new IResult<String>() {
            @Override public void onSuccess(String result) { got.add("success:" + result); }
            @Override public void onFail(String error) {
                got.add("fail:" + error);
                // Clearing noAnswer inside the fail callback lets the retry reach a server that
                // answers.
                server.noAnswer.clear();
            }
        });
        ExampleGame.waitFor(game, InitActivity.class);
        TestServer.idleUntil(() -> got.size() == 2);
        // Three more seconds of idling bring no third answer, so only one retry happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("fail:init fail", "success:init success"), got);
    }

    @Test
    public void afterInitEachResumedActivityGetsTheFloatingAdAndAdjustFollowsResumeAndPause() {
        init();
        // This activity starts after init, so its resume is what the assertions below observe.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Adjust.resumed);
        ViewGroup content = other.get().findViewById(android.R.id.content);
        // The floating ad banner is attached to the content view of the activity that was resumed
        // most recently.
        assertSame(content, FloatingAdView.get().getAdBanner().getParent());
        other.pause();
        // Pausing that activity turns Adjust.resumed back off.
        assertFalse(Adjust.resumed);
    }

    @Test
    public void initConfigReadsTheGameParamsAndAdParams() {
        // The parameters are query strings. clientId and signture become SdkConfig.clientId and
        // signature, and td_app_id and td_game_id become tdAppId and tdGameId.
        server.gameParams = "clientId=client-0123456789&signture=sign-0123456789abcdefghijklmn";
        server.adPrams = "td_app_id=APP42&td_game_id=GAME7";
        init();
        assertEquals("client-0123456789", SdkConfig.clientId);
        assertEquals("sign-0123456789abcdefghijklmn", SdkConfig.signature);
        assertEquals("APP42", SdkConfig.tdAppId);
        assertEquals("GAME7", SdkConfig.tdGameId);

        // A second init with values this short leaves the earlier clientId and tdAppId in place.
        server.gameParams = "clientId=short&signture=short";
        server.adPrams = "td_app_id=A";
        got.clear();
        init();
        assertEquals("client-0123456789", SdkConfig.clientId);
        assertEquals("APP42", SdkConfig.tdAppId);
    }

    @Test
    public void retentionIsReportedOnTheSecondAndSeventhDayOnce() {
        // One day is 86,400,000 ms. An install time of one day and one hour ago puts the player on
        // the second day.
        long day = 24L * 3600 * 1000;
        setInstallTime(System.currentTimeMillis() - day - 3600_000);
        AppEventsLogger.loggedEvents.clear();
        init();
        got.clear();
        // A second init on the same day adds no second COMPLETED_TUTORIAL event.
        init();
        // An install time of six days and one hour ago puts the player on the seventh day, which
        // adds exactly one ADDED_TO_CART event.
        setInstallTime(System.currentTimeMillis() - 6 * day - 3600_000);
        got.clear();
        init();
        List<String> names = new ArrayList<>();
        for (AppEventsLogger.LoggedEvent e : AppEventsLogger.loggedEvents) names.add(e.name);
        assertEquals(List.of(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, AppEventsConstants.EVENT_NAME_ADDED_TO_CART), names);
    }

    /**
     * Writes Install_Time into the SharedPreferences held in PreferenceCache's private prefs
     * field. commit writes synchronously, so the next init reads the new value.
     */
    private static void setInstallTime(long millis) {
        try {
            java.lang.reflect.Field prefs = PreferenceCache.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            ((android.content.SharedPreferences) prefs.get(PreferenceCache.getInstance())).edit().putLong("Install_Time", millis).commit();
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure rather than a checked exception each
            // caller would have to declare.
            throw new AssertionError(e);
        }
    }
}
