package com.talvemex.fqgamesdk.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.common.FqDialogActivityForSwitchAccount;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.utils.AppUtils;
import java.net.URLDecoder;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The user centre the ball opens: its page, the page's app actions, binding Facebook and Google, Back. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private Activity game;
    /**
     * Set by openFromTheBall so that the session checks can match the page against the logged-in
     * uid.
     */
    private String uid;

    @Before
    public void setUp() {
        // Must run before the first request so the SDK sends it to the test server.
        TestServer.get();
        game = FloatBallTest.newGame();
    }

    @After
    public void tearDown() {
        FqGame.onDestroy(game);
        shadowOf(Looper.getMainLooper()).idle();
        UrlConfig.screenOrientation = "PORTRAIT";
    }

    /** The game logs in and the player taps the ball. */
    private <T extends Activity> T openFromTheBall(Class<T> type) {
        // Keeps the uid from this login for the session checks.
        uid = ExampleGame.initAndAutologin(game).getUid();
        FloatBallTest.tap(FloatBallTest.ball(game));
        return ExampleGame.waitFor(game, type);
    }

    private static WebView web(Activity centre, String id) {
        return centre.findViewById(AppUtils.getResourceId(id, "id"));
    }

    /** The page navigates to url; true when the screen handled it itself. */
    private static boolean go(WebView web, String url) {
        // Calls the screen's own WebViewClient directly, so nothing loads unless the client itself
        // calls loadUrl. A true result means the client took the link.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static String text(String name) {
        return AppUtils.getString(AppUtils.getResourceId(name, "string"));
    }

    private static String latestToast() {
        // Idles first so that a toast posted to the main looper has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The page URL is webUrl in the app's language, then ?jsonData= and the signed session; returns that JSON's body. */
    private static JsonObject sessionOf(String url) throws Exception {
        String prefix = String.format(UrlConfig.webUrl, "en") + "?jsonData=";
        assertTrue(url, url.startsWith(prefix));
        // Decodes and parses everything after ?jsonData= and before &t=. A URL without &t= is
        // decoded whole, since split then returns it as the only element.
        String json = URLDecoder.decode(url.substring(prefix.length()).split("&t=")[0], "UTF-8");
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("body");
    }

    /** The last page the landscape screen loaded, as it logs it (its WebView's last load may be a showPage script). */
    private static String landscapePage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("---FQ_LOG---FQSDK_LOG");
        // Searches from the newest log line backwards for the page prefix. With no matching line
        // the index falls below 0 and get throws, which fails the test.
        for (int i = logs.size() - 1; ; i--) {
            if (logs.get(i).msg.startsWith("个人中心:")) return logs.get(i).msg.substring("个人中心:".length());
        }
    }

    private static Intent nextStarted() {
        // Each call takes the next recorded launch, so the tests read launches in the order they
        // were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void portraitPageCarriesTheSessionAndHandlesTheAppActions() throws Exception {
        FloatBallActivity centre = openFromTheBall(FloatBallActivity.class);
        WebView web = web(centre, "float_ball_wv");
        String home = shadowOf(web).getLastLoadedUrl();
        // The session body carries the uid under clientType and SdkConfig.userName under
        // phoneType.
        JsonObject session = sessionOf(home);
        assertEquals(uid, session.get("clientType").getAsString());
        assertEquals(SdkConfig.userName, session.get("phoneType").getAsString());

        // A tel: link becomes an ACTION_DIAL intent with the same data string.
        assertTrue(go(web, "tel:5550100"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        assertTrue(go(web, "app://download/apk"));
        assertTrue(go(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", nextStarted().getDataString());
        // With checkActivities(true), starting an intent that no activity resolves throws, as on a
        // device without the app. The screen stays up and shows the toast checked next.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(go(web, "mqqwpa://im/chat"));
        assertEquals("请检查是否安装客户端", latestToast());
        // Turned back off so that later launches are recorded without needing a resolving
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Plain https links return false and load in the WebView as usual.
        assertFalse(go(web, "https://pay.example/recharge.html"));
        web.loadUrl("https://pay.example/recharge.html");
        assertTrue(go(web, "app://returnGame"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(String.format(UrlConfig.webUrl, "en")));
        web.loadUrl("https://pay.example/recharge.html");
        assertTrue(go(web, "https://pay.example/app://returnGame"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(String.format(UrlConfig.webUrl, "en")));
        assertFalse(centre.isFinishing());

        // switchAccount finishes the centre and opens the switch-account dialog over the game.
        assertTrue(go(web, "app://switchAccount"));
        assertTrue(centre.isFinishing());
        assertTrue(ExampleGame.waitFor(game, FqDialogActivityForSwitchAccount.class) != null);

        FloatBallActivity closing = Robolectric.buildActivity(FloatBallActivity.class).setup().get();
        assertTrue(go(web(closing, "float_ball_wv"), "app://close"));
        assertTrue(closing.isFinishing());
    }

    @Test
    public void portraitBackStepsThroughThePageHistoryThenCloses() {
        FloatBallActivity centre = openFromTheBall(FloatBallActivity.class);
        WebView web = web(centre, "float_ball_wv");
        // The home URL and then a recharge page make two history entries. The first Back must
        // return to the home page, whose URL contains userinfo, and keep the screen open.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://pay.example/recharge.html");
        pressBack(centre);
        assertTrue(web.getUrl().contains("userinfo"));
        assertFalse(centre.isFinishing());
        // With only one entry left there is nothing to go back to, so this Back closes the screen.
        pressBack(centre);
        assertTrue(centre.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Goes through dispatchKeyEvent so the screen's key handling sees a full press, down and
        // then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void landscapePageCarriesTheSessionAndHandlesTheAppActions() throws Exception {
        UrlConfig.screenOrientation = "LANDSCAPE";
        FloatBallLandscapeActivity centre = openFromTheBall(FloatBallLandscapeActivity.class);
        WebView web = web(centre, "fq_float_ball_wv");
        // The landscape screen logs the page it loads. That page's session must hold the same uid,
        // and its URL must carry a &t= part.
        assertEquals(uid, sessionOf(landscapePage()).get("clientType").getAsString());
        assertTrue(landscapePage().contains("&t="));
        assertEquals(landscapePage(), shadowOf(web).getLastLoadedUrl());

        assertTrue(go(web, "app://showPage-3"));
        assertEquals("javascript:showPage(3)", shadowOf(web).getLastLoadedUrl());
        // The text before [fengqicopy] goes to the clipboard and the text after it becomes the
        // toast. For FQ-5678 below, which has no marker, the toast is the copy_success string.
        assertTrue(go(web, "copy://FQ-1234[fengqicopy]Code copied"));
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FQ-1234", clipboard.getText().toString());
        assertEquals("Code copied", latestToast());
        assertTrue(go(web, "copy://FQ-5678"));
        assertEquals(text("copy_success"), latestToast());
        assertTrue(go(web, "tel:5550100"));
        assertEquals("tel:5550100", nextStarted().getDataString());
        // setMaskOn is taken by the client; nothing it does is checked here.
        assertTrue(go(web, "app://setMaskOn"));
        assertFalse(go(web, "https://pay.example/recharge.html"));

        centre.findViewById(AppUtils.getResourceId("fq_float_ball_wv_close_bottom", "id")).performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void landscapeTabsShowTheirPageOnceThePageHasLoaded() {
        UrlConfig.screenOrientation = "LANDSCAPE";
        FloatBallLandscapeActivity centre = openFromTheBall(FloatBallLandscapeActivity.class);
        WebView web = web(centre, "fq_float_ball_wv");
        View screen = centre.getWindow().getDecorView();
        // A tab tapped before the page has finished loading loads no script, so the last load is
        // still the page itself.
        screen.findViewWithTag("2").performClick();
        assertEquals(landscapePage(), shadowOf(web).getLastLoadedUrl());
        // After onPageFinished the screen loads showPage(1). From then on each tab tap loads
        // showPage with its tag, including going back to 1.
        shadowOf(web).getWebViewClient().onPageFinished(web, landscapePage());
        assertEquals("javascript:showPage(1)", shadowOf(web).getLastLoadedUrl());
        for (String tab : new String[] {"2", "3", "1"}) {
            screen.findViewWithTag(tab).performClick();
            assertEquals("javascript:showPage(" + tab + ")", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void landscapeBindsFacebookAndGoogleToTheAccount() {
        UrlConfig.screenOrientation = "LANDSCAPE";
        FloatBallLandscapeActivity centre = openFromTheBall(FloatBallLandscapeActivity.class);
        WebView web = web(centre, "fq_float_ball_wv");
        // setNextLogin fixes the token and id the next Facebook login returns, so the server's
        // account for uid should record "fb-" + uid.
        LoginManager.setNextLogin("fb-token", "fb-" + uid);
        assertTrue(go(web, "app://bindFackBook"));
        TestServer.idleUntil(() -> text("bind_third_success").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fb-" + uid, TestServer.get().account(uid).facebookId);

        // A different Facebook id for the same account ends with the bind_third_exist toast.
        LoginManager.setNextLogin("fb-token-2", "fb2-" + uid);
        go(web, "app://bindFackBook");
        TestServer.idleUntil(() -> text("bind_third_exist").equals(ShadowToast.getTextOfLatestToast()));

        go(web, "app://bindGoogle");
        // An empty id token ends with bind_third_fail. A non-empty one binds and is stored as
        // googleId.
        signInToGoogle(centre, "");
        TestServer.idleUntil(() -> text("bind_third_fail").equals(ShadowToast.getTextOfLatestToast()));
        go(web, "app://bindGoogle");
        signInToGoogle(centre, "g-" + uid);
        TestServer.idleUntil(() -> text("bind_third_success").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("g-" + uid, TestServer.get().account(uid).googleId);
    }

    /** The Google sign-in screen the SDK opened answers with this id token. */
    private static void signInToGoogle(Activity centre, String idToken) {
        // Toasts are reset so that idleUntil waits for the toast from this sign-in, not for the
        // same bind_third_success text left by an earlier bind.
        ShadowToast.reset();
        // The SDK started the Google sign-in for a result, and that request is answered with
        // RESULT_OK and the id token.
        Intent signIn = shadowOf(centre).getNextStartedActivityForResult().intent;
        shadowOf(centre).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken));
    }

    @Test
    public void withoutTheBallItIsTheForgotPasswordPage() {
        // Built directly with isFloatBall false instead of from the ball, the landscape screen
        // loads emailPwdUrl in place of the user centre.
        Robolectric.buildActivity(FloatBallLandscapeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FloatBallLandscapeActivity.class).putExtra("isFloatBall", false)).setup();
        assertEquals(String.format(UrlConfig.emailPwdUrl, "en"), landscapePage());
    }
}
