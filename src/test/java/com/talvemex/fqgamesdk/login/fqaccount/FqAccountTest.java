/*
 * Tests the FQ-account page reached from the first login page: registering, logging in from the
 * name drop-down, the input checks, the saved-account dialog's switch button, and the
 * forgot-password link. setUp clears SdkConfig.nameList and opens a login screen on a freshly
 * initialised game through LoginTest's helpers. fqPage ticks the privacy box and waits for the
 * FQ-account fragment. Passwords reach the server as MD5 hex of the typed text, which md5
 * reproduces in uppercase for comparison.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import static com.talvemex.fqgamesdk.login.LoginTest.page;
import static com.talvemex.fqgamesdk.login.LoginTest.string;
import static com.talvemex.fqgamesdk.login.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.ball.FloatBallLandscapeActivity;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.db.AccountCursor;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.login.LoginTest;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FqAccountTest {
    private final StandInGameServer server = TestServer.get();
    private final List<Object> got = new ArrayList<>();
    private LoginActivity screen;

    @Before
    public void setUp() {
        // Set to null so that the name list compared with the page is the one loaded when this
        // test opens it.
        SdkConfig.nameList = null;
        screen = LoginTest.login(LoginTest.initGame(), got);
    }

    /** From the first page (privacy box ticked), the FQ-account page. */
    private Fragment fqPage() {
        Fragment first = page(screen);
        view(first, "iv_checkbox").performClick();
        view(first, "fq_account_login_iv").performClick();
        // Opening the page is not immediate, so the looper is driven until the FQ-account fragment
        // is the current page.
        TestServer.idleUntil(() -> page(screen) instanceof FqAccountRegisterOrLoginFragment);
        return page(screen);
    }

    private void submit(Fragment fq, String account, String pwd) {
        ((EditText) view(fq, "fq_account_et")).setText(account);
        ((EditText) view(fq, "pwd_et")).setText(pwd);
        view(fq, "register_or_login_btn").performClick();
    }

    private static String md5(String text) throws Exception {
        // BigInteger with signum 1 reads the digest as positive even when its first bit is set.
        // %032X left-pads with zeros to 32 uppercase hex digits, so a digest starting 0x0A still
        // prints its leading 0.
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void registerMakesAnAccountWithTheMd5PasswordAndLogsItIn() throws Exception {
        // Takes the nanoTime modulo one billion, so the name is "new" plus up to nine digits and
        // is unlikely to clash with names registered earlier.
        String name = "new" + System.nanoTime() % 1_000_000_000L;
        Fragment fq = fqPage();
        // Switches the page to register mode before submitting.
        view(fq, "tv_register_btn").performClick();
        FirebaseAnalytics.getInstance(screen).events.clear();
        submit(fq, name, "secret1");
        // A progress dialog is up while the register request is pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestServer.idleUntil(() -> !got.isEmpty());

        LoginInfo info = (LoginInfo) got.get(0);
        StandInGameServer.Account account = server.account(name);
        assertEquals(account.uid, info.getUid());
        // The server's copy is uppercased because md5 prints uppercase hex, so the case of the
        // stored hex does not matter.
        assertEquals(md5("secret1"), account.pwd.toUpperCase());
        assertEquals(string("register_success"), ShadowToast.getTextOfLatestToast());
        Cursor saved = AccountDao.queryAccount(info.getUid());
        saved.moveToFirst();
        assertEquals(string("login_type_fq_account"), new AccountCursor(saved).toAccountInfo().getLoginType());
        saved.close();
        assertEquals(name, SdkConfig.userName);
        assertEquals("Account", FirebaseAnalytics.getInstance(screen).events.get(0).params.getString(FirebaseAnalytics.Param.METHOD));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginPicksAKnownNameFromTheDropDown() throws Exception {
        StandInGameServer.Account known = server.addAccount("known" + System.nanoTime() % 1_000_000_000L, md5("secret1"), "");
        Fragment fq = fqPage();
        assertEquals(string("login"), ((TextView) view(fq, "register_or_login_btn")).getText().toString());
        // On opening, the account field holds the first name in SdkConfig.nameList.
        assertEquals(SdkConfig.nameList.get(0), ((EditText) view(fq, "fq_account_et")).getText().toString());
        view(fq, "drop_down_iv").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView();
        // The popup's RecyclerView is not laid out by itself here, so it is measured and laid out
        // by hand. It is then scrolled to the known name's row and laid out again so that this
        // row's view holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 400, 4000);
        int row = SdkConfig.nameList.indexOf(known.userName);
        list.scrollToPosition(row);
        list.layout(0, 0, 400, 4000);
        RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(row);
        assertEquals(known.userName, ((TextView) item.itemView.findViewById(AppUtils.getResourceId("fq_account_tv", "id"))).getText().toString());
        item.itemView.performClick();
        assertFalse(popup.isShowing());
        assertEquals(known.userName, ((EditText) view(fq, "fq_account_et")).getText().toString());

        ((EditText) view(fq, "pwd_et")).setText("secret1");
        view(fq, "register_or_login_btn").performClick();
        TestServer.idleUntil(() -> !got.isEmpty());
        assertEquals(known.uid, ((LoginInfo) got.get(0)).getUid());
        assertEquals(string("login_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theChecksStopASubmitWithTheirMessage() {
        Fragment fq = fqPage();
        int requests = server.bodies("login").size() + server.bodies("register").size();
        // Each case lists the mode, account, password and the expected string resource name; the
        // name also serves as the assertion message.
        String[][] cases = {
                {"login", "ab", "secret1", "please_enter_correct_account"},
                {"login", "player0001", "", "please_enter_the_pwd"},
                {"login", "player0001", "abc", "pwd_length"},
                {"register", "player0001", "abc", "please_enter_correct_password"},
        };
        for (String[] c : cases) {
            view(fq, c[0].equals("login") ? "tv_login_btn" : "tv_register_btn").performClick();
            submit(fq, c[1], c[2]);
            // Idled so the toast from this submit is posted before it is read.
            shadowOf(screen.getMainLooper()).idle();
            assertEquals(c[3], string(c[3]), ShadowToast.getTextOfLatestToast());
        }
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three more seconds, none of the four submits has produced a login or register
        // request.
        assertEquals(requests, server.bodies("login").size() + server.bodies("register").size());
        assertTrue(got.isEmpty());
    }

    @Test
    public void theDialogsSwitchButtonCancelsAndAWrongPasswordShowsThePageAgain() throws Exception {
        StandInGameServer.Account known = server.addAccount("known" + System.nanoTime() % 1_000_000_000L, md5("secret1"), "");
        Fragment fq = fqPage();
        int logins = server.bodies("login").size();
        // A wrong password for a known account: the page is hidden while the saved-account dialog
        // is up.
        submit(fq, known.userName, "secret2");
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(fq.isHidden());
        ShadowDialog.getLatestDialog().findViewById(AppUtils.getResourceId("switch_account_btn", "id")).performClick();
        // After the switch button and three idle seconds, the page is visible again and no login
        // request went out.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(fq.isHidden());
        assertEquals(logins, server.bodies("login").size());

        // Submitting again sends the request; the server records the MD5 of secret2 and answers
        // with account_or_pwd_error, after which the dialog is gone and the page is shown.
        view(fq, "register_or_login_btn").performClick();
        TestServer.idleUntil(() -> string("account_or_pwd_error").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(md5("secret2"), server.bodies("login").get(logins).get("pwd").getAsString().toUpperCase());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(fq.isHidden());
        assertTrue(got.isEmpty());
    }

    @Test
    public void forgotPasswordOpensTheWebPageOutsideTheFloatBall() {
        view(fqPage(), "forget_pwd_tv").performClick();
        Intent next = ExampleGame.nextIntent(screen);
        assertEquals(FloatBallLandscapeActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this fail if the extra is absent, so isFloatBall must be
        // present and false.
        assertFalse(next.getBooleanExtra("isFloatBall", true));
        FloatBallLandscapeActivity web = Robolectric.buildActivity(FloatBallLandscapeActivity.class, next).setup().get();
        shadowOf(web.getMainLooper()).idle();
        View close = web.findViewById(AppUtils.getResourceId("fq_float_ball_wv_close_bottom", "id"));
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // The close button's bottom edge must lie within the window's decor view, so the button is
        // on screen.
        assertTrue(at[1] + close.getHeight() <= web.getWindow().getDecorView().getHeight());
    }
}
