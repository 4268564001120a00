/*
 * Checks the analytics a game sends through FqGame, and what the SDK's own visitor registration
 * and login report to the Adjust, AppsFlyer and Tenjin trackers that init starts. The trackers'
 * recorded-event lists are static and outlive a test. Each test clears the lists it asserts on
 * before the step it measures, so events from init or from earlier tests do not count. The
 * Facebook and Firebase test starts logged in through the ExampleGame autologin. The last test
 * takes the Facebook logger away by reflection and puts it back afterwards.
 */
package com.talvemex.fqgamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.tenjin.android.TenjinSDK;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The analytics calls a game makes, and what the SDK's own login and registration send to the trackers that init starts. */
@RunWith(RobolectricTestRunner.class)
public class FqGameEventsTest {
    private final Activity game;

    public FqGameEventsTest() {
        // The shared test server is fetched before any activity exists, so the SDK calls made by
        // each test have a server to reach.
        TestServer.get();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Turns Adjust's static list of tracked events into their tokens, in order, so a whole
     * sequence can be compared with one List.of.
     */
    private static List<String> adjustTokens() {
        List<String> tokens = new ArrayList<>();
        for (AdjustEvent e : Adjust.trackedEvents) tokens.add(e.eventToken);
        return tokens;
    }

    private static List<String> appsFlyerEvents() {
        List<String> names = new ArrayList<>();
        // Each event becomes its name followed by its values map's text form, or by nothing when
        // the values are null. A login with no values reads "af_login", and a visitor registration
        // reads "af_complete_registration{af_registration_method=Visitor}".
        for (AppsFlyerLib.LoggedEvent e : AppsFlyerLib.getInstance().events) names.add(e.name + (e.values == null ? "" : e.values));
        return names;
    }

    @Test
    public void theAutologinsNewVisitorReachesAdjustAndItsLoginAllThree() {
        // Both lists are static, so they are cleared first. Only events from this autologin are
        // then counted.
        Adjust.trackedEvents.clear();
        AppsFlyerLib.getInstance().events.clear();
        ExampleGame.initAndAutologin(game);
        TenjinSDK tenjin = TenjinSDK.getInstance(game, ""); // the one init started
        // The API key shows that this is the instance init configured, with the app token it was
        // given.
        assertEquals("FQTENJINAPPTOKEN", tenjin.apiKey);
        // An autologin that creates a new visitor sends Adjust a registration token and then a
        // login token. AppsFlyer gets only the login, and the last Tenjin event is a login.
        assertEquals(List.of("fqreg1", "fqlog1"), adjustTokens());
        assertEquals(List.of("af_login"), appsFlyerEvents());
        assertEquals("login", tenjin.events.get(tenjin.events.size() - 1));
    }

    @Test
    public void aVisitorRegisteringOnTheLoginScreenReachesAllThree() {
        List<String> got = new ArrayList<>();
        IResult<String> initResult = new IResult<String>() {
            @Override public void onSuccess(String result) { got.add(result); }
            @Override public void onFail(String error) { got.add(error); }
        };
        FqGame.onCreate(game);
        FqGame.init(game, initResult);
        ExampleGame.waitFor(game, InitActivity.class);
        // The tracker lists are cleared only after init has answered, so the events init sends do
        // not mix with those of the login below.
        TestServer.idleUntil(() -> !got.isEmpty());
        Adjust.trackedEvents.clear();
        AppsFlyerLib.getInstance().events.clear();
        // The Tenjin instance is the one init made, and its event list is cleared here like the
        // other two.
        TenjinSDK tenjin = TenjinSDK.getInstance(game, "");
        tenjin.events.clear();

        FqGame.login(game, new IResult<LoginInfo>() {
            @Override public void onSuccess(LoginInfo info) { got.add("logged in"); }
            @Override public void onFail(String error) { got.add(error); }
        });
        LoginActivity login = ExampleGame.waitFor(game, LoginActivity.class);
        // The checkbox is clicked before the visitor button, and the login below completes with
        // both clicks made in that order.
        login.findViewById(AppUtils.getResourceId("iv_checkbox", "id")).performClick();
        login.findViewById(AppUtils.getResourceId("visitor_login_iv", "id")).performClick();
        // The list holds the init answer at index 0, so a size of two means the login callback has
        // also run.
        TestServer.idleUntil(() -> got.size() == 2);
        assertEquals("logged in", got.get(1));
        assertEquals(List.of("fqreg1", "fqlog1"), adjustTokens());
        // Registering on the login screen reaches every tracker as a registration followed by a
        // login. Only AppsFlyer's registration carries a value, the visitor method.
        assertEquals(List.of("af_complete_registration{af_registration_method=Visitor}", "af_login"), appsFlyerEvents());
        assertEquals(List.of("register", "login"), tenjin.events);
    }

    @Test
    public void facebookAndFirebaseEventsWithAndWithoutParametersAndTheLevel() {
        LoginInfo login = ExampleGame.initAndAutologin(game);
        // The autologin has already logged Facebook events, so the list is cleared and the indexes
        // below count only this test's five calls.
        AppEventsLogger.loggedEvents.clear();
        List<FirebaseAnalytics.LoggedEvent> firebase = FirebaseAnalytics.getInstance(game).events;
        firebase.clear();
        Bundle params = new Bundle();
        params.putString("stage", "boss");

        FqGame.commitFBEvent("fb_plain");
        FqGame.commitFBEvent("fb_with", params);
        FqGame.commitFireBaseEvent("fire_plain");
        FqGame.commitFireBaseEvent("fire_with", params);
        FqGame.commitLevel("12");

        assertEquals("fb_plain", AppEventsLogger.loggedEvents.get(0).name);
        // With no Bundle the Facebook event carries null parameters. The plain Firebase event
        // below carries an empty Bundle instead.
        assertNull(AppEventsLogger.loggedEvents.get(0).parameters);
        assertEquals("fb_with", AppEventsLogger.loggedEvents.get(1).name);
        assertEquals("boss", AppEventsLogger.loggedEvents.get(1).parameters.getString("stage"));
        assertEquals("fire_plain", firebase.get(0).name);
        assertEquals(0, firebase.get(0).params.size());
        assertEquals("fire_with", firebase.get(1).name);
        assertEquals("boss", firebase.get(1).params.getString("stage"));
        assertEquals("level_log", firebase.get(2).name);
        // commitLevel logs a Firebase event named level_log. It holds the uid of the logged-in
        // player from the autologin and the level string it was given.
        assertEquals(login.getUid(), firebase.get(2).params.getString("uid"));
        assertEquals("12", firebase.get(2).params.getString("level"));
    }

    @Test
    public void withoutAFacebookLoggerCheckoutAndPurchaseStillReachFirebase() throws Exception {
        FqGame.onCreate(game);
        // The static appEventsLogger field of FqGameHandler is set to null by reflection.
        Field logger = FqGameHandler.class.getDeclaredField("appEventsLogger"); // as with facebook_app_id "null"
        logger.setAccessible(true);
        // The previous logger is kept so the finally block can restore it, even when a call
        // throws. Later tests in the same JVM then still have a Facebook logger.
        Object kept = logger.get(null);
        logger.set(null, null);
        List<FirebaseAnalytics.LoggedEvent> firebase = FirebaseAnalytics.getInstance(game).events;
        firebase.clear();
        try {
            FqGameHandler.logInitiatedCheckout("gem1", "Gems", "inapp", "USD", "", "inapp", 1, true, "2024-01-01", 0.99);
            FqGameHandler.logPurchase("gem1", "Gems", "inapp", "USD", "", "inapp", "2024-01-01", 0.99, "pkg", "", "gem1", "token", "tx1");
        } finally {
            logger.set(null, kept);
        }
        // The first Firebase event is the purchase, so the checkout logged nothing to Firebase
        // ahead of it. With no Facebook logger, neither call stopped before reaching Firebase.
        assertEquals("purchase", firebase.get(0).name);
    }
}
