/*
 * Drives FqGame login through its screens and checks the resulting session on StandInGameServer,
 * in the saved-account table and in SdkConfig. setUp sets the server's contact fields, which the
 * closed-account toast quotes. It also inits a fresh game Activity and removes the float ball;
 * resetServer empties those fields again. The public static helpers are reused by FqAccountTest.
 * login returns the LoginActivity, whose current page is the fragment in content_fl, and page and
 * view reach into it by resource name. Tests cover visitor, Google, Facebook, saved-account and
 * autologin flows, the privacy gate, and login called before init.
 */
package com.talvemex.fqgamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.ball.ACFloatBall;
import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.db.AccountCursor;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.login.first.FirstLoginFragment;
import com.talvemex.fqgamesdk.login.first.UserPrivacy;
import com.talvemex.fqgamesdk.login.fqaccount.FqAccountRegisterOrLoginFragment;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginFragment;
import com.talvemex.fqgamesdk.login.phone.bind.AskBindPhoneFragment;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.PreferenceCache;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final StandInGameServer server = TestServer.get();
    private final List<Object> got = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        server.linkQq = "help@game.example";
        server.linkTel = "400-123";
        game = initGame();
        // Removed so that the last child of the content view in the visitor test is the float ball
        // added by that test's own login.
        FqGameHandler.removeFloatBall();
    }

    @After
    public void resetServer() {
        server.linkQq = server.linkTel = "";
    }

    /** A game Activity after FqGame.onCreate and a successful FqGame.init. */
    public static Activity initGame() {
        // A plain Activity, so only the explicit FqGame calls below reach the SDK; nothing
        // forwards lifecycle callbacks.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> init = new ArrayList<>();
        FqGame.onCreate(game);
        FqGame.init(game, new IResult<String>() {
            @Override public void onSuccess(String result) { init.add(result); }
            @Override public void onFail(String error) { init.add(error); }
        });
        // Robolectric does not run started activities by itself, so InitActivity has to be created
        // and resumed here before the init callback can arrive.
        ExampleGame.waitFor(game, InitActivity.class);
        TestServer.idleUntil(() -> !init.isEmpty());
        return game;
    }

    /** FqGame.login as the game calls it, reporting into got; returns the login screen. */
    public static LoginActivity login(Activity game, List<Object> got) {
        FqGame.login(game, new IResult<LoginInfo>() {
            @Override public void onSuccess(LoginInfo info) { got.add(info); }
            @Override public void onFail(String error) { got.add(error); }
        });
        // The login screen is created the same way; the returned LoginActivity is what page() and
        // the tests inspect.
        return ExampleGame.waitFor(game, LoginActivity.class);
    }

    public static Fragment page(LoginActivity screen) {
        // The current page is whichever fragment sits in the content_fl container; it is null
        // while none has been added, which aSavedAccountLogsInAgain relies on.
        return screen.getSupportFragmentManager().findFragmentById(AppUtils.getResourceId("content_fl", "id"));
    }

    public static <V extends View> V view(Fragment page, String id) {
        return page.getView().findViewById(AppUtils.getResourceId(id, "id"));
    }

    public static String string(String name) {
        return AppUtils.getString(AppUtils.getResourceId(name, "string"));
    }

    /** The first login page with the privacy box ticked. */
    private Fragment agreedFirstPage(LoginActivity screen) {
        Fragment first = page(screen);
        view(first, "iv_checkbox").performClick();
        return first;
    }

    private LoginInfo awaitLogin() {
        TestServer.idleUntil(() -> !got.isEmpty());
        // Only the first entry counts: a String there is the error text from onFail, and the
        // message shows it.
        assertTrue("login failed: " + got, got.get(0) instanceof LoginInfo);
        return (LoginInfo) got.get(0);
    }

    private static AccountInfo savedAccount() {
        Cursor all = AccountDao.queryAllAccounts();
        // Reads the first stored row only; the tests that call this expect the account they just
        // logged in to be found there.
        all.moveToFirst();
        AccountInfo info = new AccountCursor(all).toAccountInfo();
        all.close();
        return info;
    }

    @Test
    public void visitorLoginRegistersAVisitorAndSetsTheSession() {
        LoginActivity screen = login(game, got);
        // Cleared after login() opens the screen, so the first logged event is the sign-up caused
        // by the visitor tap.
        FirebaseAnalytics.getInstance(game).events.clear();
        view(agreedFirstPage(screen), "visitor_login_iv").performClick();
        LoginInfo info = awaitLogin();

        StandInGameServer.Account account = server.account(info.getUid());
        assertEquals("visitor", account.type);
        assertEquals(account.token, info.getToken());
        assertTrue(screen.isFinishing());
        AccountInfo saved = savedAccount();
        assertEquals(info.getUid(), saved.getUid());
        assertEquals(account.pwd, saved.getPwd());
        // The login type is stored as the localised string resource, so it is compared through
        // string() rather than a literal.
        assertEquals(string("login_type_visitor"), saved.getLoginType());
        assertEquals(account.userName, SdkConfig.userName);
        assertEquals(info.getUid(), SdkConfig.uid);
        assertEquals(info.getToken(), SdkConfig.token);
        FirebaseAnalytics.LoggedEvent signUp = FirebaseAnalytics.getInstance(game).events.get(0);
        assertEquals(FirebaseAnalytics.Event.SIGN_UP, signUp.name);
        assertEquals("Visitor", signUp.params.getString(FirebaseAnalytics.Param.METHOD));
        // After a successful login, the float ball is expected as the last child of the game's
        // content view, and visible.
        ViewGroup content = game.findViewById(android.R.id.content);
        View ball = content.getChildAt(content.getChildCount() - 1);
        assertTrue(ball instanceof ACFloatBall);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void thePrivacyBoxGatesEveryLoginAndTheLinkOpensThePolicy() {
        LoginActivity screen = login(game, got);
        Fragment first = page(screen);
        // Counts the register and getNameList requests made so far; after the four gated taps the
        // total must be unchanged, showing that no tap reached the server.
        int requests = server.bodies("register").size() + server.bodies("getNameList").size();
        for (String id : new String[] {"visitor_login_iv", "fq_account_login_iv", "google_login_iv", "linearlayout_fackbook"}) {
            // Resetting before each tap means the toast text read below was produced by that tap.
            ShadowToast.reset();
            view(first, id).performClick();
            shadowOf(game.getMainLooper()).idle();
            assertEquals(string("please_agree_privacy_agreement"), ShadowToast.getTextOfLatestToast());
        }
        // A further second is idled so that any delayed request would already show up in the
        // counts.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(requests, server.bodies("register").size() + server.bodies("getNameList").size());
        assertTrue(got.isEmpty());
        View box = view(first, "iv_checkbox");
        box.performClick();
        // The box keeps its state in its view tag, toggling between "selected" and "unselected" on
        // each click.
        assertEquals("selected", box.getTag());
        box.performClick();
        assertEquals("unselected", box.getTag());

        view(first, "user_privacy").performClick();
        UserPrivacy policy = ExampleGame.waitFor(screen, UserPrivacy.class);
        View web = policy.findViewById(AppUtils.getResourceId("user_privacy_webview", "id"));
        // The policy page is a WebView; the check is on the last URL it loaded.
        assertEquals("https://privacy-policy.example/", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        policy.findViewById(AppUtils.getResourceId("user_close_ball_btn", "id")).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void googleSignInLogsInWithTheIdToken() {
        LoginActivity screen = login(game, got);
        view(agreedFirstPage(screen), "google_login_iv").performClick();
        // The Google sign-in screen is started for a result. Feeding RESULT_OK with an id token
        // back to the login screen completes the sign-in, and the server keeps that token as the
        // account's googleId.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token-1"));
        LoginInfo info = awaitLogin();
        assertEquals("google-id-token-1", server.account(info.getUid()).googleId);
        assertEquals(info.getUid(), savedAccount().getUid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelledGoogleSignInHandedOnByTheGameFailsTheLogin() {
        LoginActivity screen = login(game, got);
        view(agreedFirstPage(screen), "google_login_iv").performClick();
        // The cancel arrives the way a game forwards it: through FqGame.onActivityResult on the
        // game Activity, with request code 5630 and no data. The login then fails with the
        // login_fail text.
        FqGame.onActivityResult(game, 5630, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(string("login_fail")), got);
    }

    @Test
    public void facebookLoginLogsInWithTheFacebookUser() {
        LoginActivity screen = login(game, got);
        // LoginManager is primed with the token and user id that the next Facebook login returns;
        // the server stores the user id as facebookId.
        LoginManager.setNextLogin("fb-token-1", "fb-user-1");
        view(agreedFirstPage(screen), "linearlayout_fackbook").performClick();
        LoginInfo info = awaitLogin();
        assertEquals("fb-user-1", server.account(info.getUid()).facebookId);
        assertEquals(info.getUid(), savedAccount().getUid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSavedAccountLogsInAgainAfterTheDialogThenIsAskedToBindAPhone() {
        LoginInfo first = ExampleGame.initAndAutologin(game);
        // With this flag false, login shows a dialog and no page for the saved account.
        PreferenceCache.getInstance().putBoolean(string("key_no_remind_again"), false);
        int logins = server.bodies("login").size();
        LoginActivity screen = login(game, got);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(page(screen));
        // During the first second the login request count stays the same, so the saved account is
        // sent only after the dialog has been up for a while.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(logins, server.bodies("login").size());
        assertEquals(first.getUid(), awaitLogin().getUid());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the saved login succeeds, the screen stays open on the ask-to-bind-phone page.
        assertTrue(page(screen) instanceof AskBindPhoneFragment);
    }

    @Test
    public void aSavedCheckTokenAccountChecksItsTokenElseGoesToThePhonePage() {
        StandInGameServer.Account account = server.addAccount("phoneuser01", "PWD", "13800000001");
        // Saved with an empty token, the check-token account does not log in: the phone page opens
        // with the number filled in, and the screen stays open.
        AccountDao.saveAccount(account.uid, "13800000001", "", "", string("login_type_check_token"), "13800000001", false);
        LoginActivity screen = login(game, got);
        TestServer.idleUntil(() -> page(screen) != null);
        assertTrue(page(screen) instanceof PhoneLoginFragment);
        assertEquals("13800000001", ((EditText) view(page(screen), "phone_num_et")).getText().toString());
        assertFalse(screen.isFinishing());

        // Logs in directly so the server issues account.token; that token is then saved, and the
        // second login succeeds by checking it.
        TestServer.<ResultLoginBody>call(o -> RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().login("phoneuser01", "PWD", "1"), o));
        AccountDao.saveAccount(account.uid, "13800000001", "", account.token, string("login_type_check_token"), "13800000001", false);
        LoginActivity again = login(game, got);
        LoginInfo info = awaitLogin();
        assertEquals(account.uid, info.getUid());
        assertEquals(account.token, info.getToken());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theSavedAccountsFailuresShowTheirMessages() {
        StandInGameServer.Account account = server.addAccount("player0001", "PWD", "");
        // Three saved-account failures in turn, each ending on a login page: wrong password, an
        // unknown account name, then a closed account.
        AccountDao.saveAccount(account.uid, "player0001", "WRONG", "", string("login_type_fq_account"), "", false);
        LoginActivity screen = login(game, got);
        TestServer.idleUntil(() -> page(screen) != null);
        assertEquals(string("account_or_pwd_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(page(screen) instanceof FqAccountRegisterOrLoginFragment);
        assertEquals("player0001", ((EditText) view(page(screen), "fq_account_et")).getText().toString());
        view(page(screen), "back_iv").performClick(); // the login view turns into the register view
        // A second back from the register view returns to the first page.
        view(page(screen), "back_iv").performClick();
        TestServer.idleUntil(() -> page(screen) instanceof FirstLoginFragment);

        AccountDao.saveAccount(account.uid, "nobody0001", "PWD", "", string("login_type_fq_account"), "", false);
        LoginActivity missing = login(game, got);
        // Captured before waitFor so that it is this attempt's logging-in dialog, which must be
        // gone once the account_not_exist toast appears.
        Dialog loggingIn = ShadowDialog.getLatestDialog();
        // The failing screen finishes and starts a new LoginActivity that opens on the first page.
        LoginActivity offered = ExampleGame.waitFor(missing, LoginActivity.class);
        assertEquals(string("account_not_exist"), ShadowToast.getTextOfLatestToast());
        assertFalse(loggingIn.isShowing());
        assertTrue(missing.isFinishing());
        assertTrue(page(offered) instanceof FirstLoginFragment);

        // The account is closed on the server; the toast text is built from the linkQq and linkTel
        // values set in setUp.
        account.closed = true;
        AccountDao.saveAccount(account.uid, "player0001", "PWD", "", string("login_type_fq_account"), "", false);
        LoginActivity closed = login(game, got);
        LoginActivity switching = ExampleGame.waitFor(closed, LoginActivity.class);
        assertEquals("Your account has been closed. Contact help@game.example, phone 400-123", ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isFinishing());
        assertTrue(page(switching) instanceof FirstLoginFragment);
        // None of the three failures reaches the game's callback.
        assertTrue(got.isEmpty());
    }

    @Test
    public void switchingFromTheDialogOpensTheFirstPageWhoseCloseButtonTellsTheGame() {
        ExampleGame.initAndAutologin(game);
        LoginActivity screen = login(game, got);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's switch button finishes this screen and opens a new one on the first page.
        dialog.findViewById(AppUtils.getResourceId("switch_account_btn", "id")).performClick();
        LoginActivity switching = ExampleGame.waitFor(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
        // Three idle seconds show that switching alone reports nothing; only the close button
        // reports ACCOUNT_LOGIN_DIALOG_CLOSE to the game.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(got.isEmpty());
        View close = view(page(switching), "fq_game_switch_account_close");
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(List.of(FqGame.ACCOUNT_LOGIN_DIALOG_CLOSE), got);
        assertTrue(switching.isFinishing());
    }

    @Test
    public void autologinRegistersAVisitorThenLogsThatAccountInAgain() {
        LoginInfo registered = ExampleGame.initAndAutologin(game);
        assertEquals("visitor", server.account(registered.getUid()).type);
        IResult<LoginInfo> recorder = new IResult<LoginInfo>() {
            @Override public void onSuccess(LoginInfo info) { got.add(info); }
            @Override public void onFail(String error) { got.add(error); }
        };
        FqGame.autologin(game, recorder);
        AutoLoginActivity screen = ExampleGame.waitFor(game, AutoLoginActivity.class);
        assertEquals(registered.getUid(), awaitLogin().getUid());
        assertTrue(screen.isFinishing());
        // A login path after the last register shows that the second autologin reused the saved
        // account instead of registering again.
        assertTrue(server.paths().lastIndexOf("login") > server.paths().lastIndexOf("register"));

        AccountInfo saved = savedAccount();
        // Saving WRONG as the password makes the next autologin fail: its AutoLoginActivity
        // finishes and the game receives the login_fail text.
        AccountDao.saveAccount(saved.getUid(), saved.getAccount(), "WRONG", saved.getToken(), saved.getLoginType(), "", false);
        got.clear();
        FqGame.autologin(game, recorder);
        AutoLoginActivity refused = ExampleGame.waitFor(game, AutoLoginActivity.class);
        TestServer.idleUntil(refused::isFinishing);
        assertEquals(List.of(string("login_fail")), got);
    }

    @Test
    public void loginAndAutologinBeforeInitAskForInitFirst() throws Exception {
        // initialized is a private static field of FqGameHandler. It is set false through
        // reflection and restored in finally, so later tests still see an initialised SDK.
        java.lang.reflect.Field initialized = FqGameHandler.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        try {
            FqGame.login(game, null);
            FqGame.autologin(game, null);
            shadowOf(game.getMainLooper()).idle();
            // Two toasts, one for each call, both asking for init, and no activity is started.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals(string("please_init_first"), ShadowToast.getTextOfLatestToast());
            assertNull(ExampleGame.nextIntent(game));
        } finally {
            initialized.set(null, true);
        }
    }
}
