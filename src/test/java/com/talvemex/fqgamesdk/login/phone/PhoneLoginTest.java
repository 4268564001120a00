/*
 * Drives the SDK's phone login screens under Robolectric the way a game would, and holds the
 * helpers that the other phone login tests import. Game creates an Activity, calls FqGame.init
 * once and then FqGame.login, and waits with TestServer.idleUntil until the login screen shows a
 * given page. Every result from the login callback is added to its results list. The static
 * helpers find views by their resource names through AppUtils, so tests click, type and read text
 * by id string, and wait for toasts by string resource name.
 */
package com.talvemex.fqgamesdk.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.login.first.FirstLoginFragment;
import com.talvemex.fqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.talvemex.fqgamesdk.login.phone.register.PhoneRegisterFragment;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.Md5Utils;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * Incremented on each newPhone call, so successive calls in a run return different numbers.
     */
    private static int next = 1000;

    /** A game that called FqGame.init and FqGame.login; what its login callback got lands in results. */
    public static class Game {
        public final StandInGameServer server = TestServer.get();
        /**
         * Holds the LoginInfo or failure message from every FqGame.login call made by login(), in
         * arrival order. loginInfo reads only the first entry, so a second login needs this list
         * cleared first.
         */
        public final List<Object> results = new ArrayList<>();
        public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        /**
         * Replaced on each login() call with the controller of the newest LoginActivity; tests use
         * it to destroy that screen.
         */
        public ActivityController<LoginActivity> controller;
        public LoginActivity login;

        /** FqGame.init (the first time), then FqGame.login with the saved account; returns the SDK's login screen. */
        public LoginActivity login() {
            // Init runs only while no login screen has been opened, so a second call on the same
            // Game only repeats FqGame.login.
            if (login == null) {
                List<String> init = new ArrayList<>();
                FqGame.onCreate(activity);
                FqGame.init(activity, new IResult<String>() {
                    @Override public void onSuccess(String r) { init.add(r); }
                    @Override public void onFail(String e) { init.add(e); }
                });
                // Waits for the init screen and then for the init callback, so FqGame.login below
                // starts only after init has reported either outcome.
                ExampleGame.waitFor(activity, InitActivity.class);
                TestServer.idleUntil(() -> !init.isEmpty());
            }
            FqGame.login(activity, new IResult<LoginInfo>() {
                @Override public void onSuccess(LoginInfo info) { results.add(info); }
                @Override public void onFail(String error) { results.add(error); }
            });
            controller = ExampleGame.waitForController(activity, LoginActivity.class);
            return login = controller.get();
        }

        /** Waits until the login screen shows a page of that type. */
        public <T extends Fragment> T page(Class<T> type) {
            // Waits until the content container holds a page of that type, so the cast on the next
            // line cannot fail.
            TestServer.idleUntil(() -> type.isInstance(current()));
            return type.cast(current());
        }

        public Fragment current() {
            // Returns null when the container holds no fragment, as after a login that closes the
            // screen without showing a page.
            return login.getSupportFragmentManager().findFragmentById(AppUtils.getResourceId("content_fl", "id"));
        }

        /** A phone account on the server, saved on the device as the SDK saves one, its token expired. */
        public StandInGameServer.Account savedPhoneAccount(String pwd) {
            String phone = newPhone();
            // The server keeps the MD5 of the password and the device stores the same hash. Once
            // the server expires the token, the login goes to the phone login page, which
            // phoneLogin waits for.
            StandInGameServer.Account a = server.addAccount("p" + phone, Md5Utils.md5HexOfString(pwd), phone);
            AccountDao.saveAccount(a.uid, phone, a.pwd, "old-token", str("login_type_check_token"), phone, false);
            server.expireToken(a.uid);
            return a;
        }

        /** The login of a saved phone account whose token expired: the phone login page, its number then set. */
        public PhoneLoginFragment phoneLogin(String phone) {
            login();
            PhoneLoginFragment page = page(PhoneLoginFragment.class);
            type(page, "phone_num_et", phone);
            return page;
        }

        /** The phone login page's next step with a registered number: the login-again page. */
        public PhoneLoginAgainFragment loginAgain(String phone) {
            click(phoneLogin(phone), "next_step_btn");
            return page(PhoneLoginAgainFragment.class);
        }

        /** Waits until the game's login callback got a LoginInfo, and returns it. */
        public LoginInfo loginInfo() {
            TestServer.idleUntil(() -> !results.isEmpty());
            // Only the first result counts. If it was a failure message, the cast throws and the
            // test fails.
            return (LoginInfo) results.get(0);
        }
    }

    public static String newPhone() {
        // The first call returns 13800001000, the next 13800001001.
        return "1380000" + (next++);
    }

    public static String str(String name) {
        return AppUtils.getString(AppUtils.getResourceId(name, "string"));
    }

    public static View view(Fragment page, String id) {
        return page.getView().findViewById(AppUtils.getResourceId(id, "id"));
    }

    public static void click(Fragment page, String id) {
        view(page, id).performClick();
    }

    public static void type(Fragment page, String id, String text) {
        ((EditText) view(page, id)).setText(text);
    }

    public static String text(Fragment page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    public static void waitForToast(String name) {
        // Passes as soon as the latest toast shows the named string, so an earlier toast with the
        // same text also satisfies it.
        TestServer.idleUntil(() -> str(name).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Gets an SMS code for the phone with the page's button; returns it as the phone shows it. */
    public static String getCode(Fragment page, String phone) {
        click(page, "get_verification_code_btn");
        waitForToast("verification_code_sent");
        // The code is read only after the sent toast appears, so the request has already reached
        // the server.
        return TestServer.get().lastSmsCode(phone);
    }

    /**
     * Typing a saved account's number on the phone login page leads to the login-again page, whose
     * label ends with that number.
     */
    @Test
    public void nextStepOpensLoginAgainForARegisteredNumber() {
        Game game = new Game();
        StandInGameServer.Account a = game.savedPhoneAccount("secret1");
        assertTrue(text(game.loginAgain(a.phone), "phone_num_tv").endsWith(a.phone));
    }

    @Test
    public void nextStepChecksTheNumberANewOneRegistersAndOtherLoginWayGoesBack() {
        Game game = new Game();
        game.savedPhoneAccount("secret1");
        PhoneLoginFragment page = game.phoneLogin("");
        // Records the checkUserPhone count here; the equal count below shows that neither the
        // empty nor the malformed number reached the server.
        int checks = game.server.bodies("checkUserPhone").size();
        click(page, "next_step_btn");
        waitForToast("phone_number_can_not_be_empty");
        type(page, "phone_num_et", "12ab34");
        click(page, "next_step_btn");
        waitForToast("please_enter_the_correct_phone_number");
        assertEquals(checks, game.server.bodies("checkUserPhone").size());

        // A number never added to the server leads to the register page. Its back arrow returns to
        // phone login, and the other-way button there returns to the first login page.
        type(page, "phone_num_et", newPhone());
        click(page, "next_step_btn");
        click(game.page(PhoneRegisterFragment.class), "back_iv");
        click(game.page(PhoneLoginFragment.class), "other_login_way_iv");
        game.page(FirstLoginFragment.class);
    }
}
