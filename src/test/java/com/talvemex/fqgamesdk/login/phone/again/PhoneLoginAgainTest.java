/*
 * Tests the login-again page that follows phone login for a registered number, in both its
 * password mode and its SMS code mode. Each test instance gets a new Game and a phone account
 * saved on the device with an expired token. lastLogin reads what the SDK sent to the server's
 * login path, and the game's callback results show what the game received.
 */
package com.talvemex.fqgamesdk.login.phone.again;

import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.click;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.getCode;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.str;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.text;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.type;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.view;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import com.google.gson.JsonObject;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.Game;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.Md5Utils;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginAgainTest {
    private final Game game = new Game();
    private final StandInGameServer.Account account = game.savedPhoneAccount("secret1");

    private JsonObject lastLogin() {
        // The last recorded body is treated as the request from the most recent button press; with
        // no bodies, index -1 throws.
        List<JsonObject> logins = game.server.bodies("login");
        return logins.get(logins.size() - 1);
    }

    /**
     * The page opens in password mode. The SDK sends the MD5 of the typed password with the phone
     * password login type, gives the game the server's uid and token, closes the login screen, and
     * stores the new token under the token-check login type.
     */
    @Test
    public void aRegisteredNumberLogsInWithItsPasswordAndTheGameGetsItsLoginInfo() {
        PhoneLoginAgainFragment page = game.loginAgain(account.phone);
        assertEquals(View.VISIBLE, view(page, "enter_pwd_ll").getVisibility());
        type(page, "pwd_et", "secret1");
        click(page, "login_btn");
        LoginInfo info = game.loginInfo();
        assertEquals(account.uid, info.getUid());
        assertEquals(account.token, info.getToken());
        assertEquals(str("login_type_phone_pwd"), lastLogin().get("loginType").getAsString());
        assertEquals(Md5Utils.md5HexOfString("secret1"), lastLogin().get("pwd").getAsString());
        assertTrue(game.login.isFinishing());
        try (Cursor saved = AccountDao.queryAccount(account.uid)) {
            saved.moveToFirst();
            assertEquals(account.token, saved.getString(saved.getColumnIndex("token")));
            assertEquals(str("login_type_check_token"), saved.getString(saved.getColumnIndex("login_type")));
        }
    }

    /**
     * Code mode swaps the input rows. After a code is requested the button is disabled and shows
     * 60; 61 seconds of main looper time restore its label and enable it again.
     */
    @Test
    public void codeModeGetsACodeWithACountdownAndLogsInWithIt() {
        PhoneLoginAgainFragment page = game.loginAgain(account.phone);
        click(page, "verification_code_login_tv");
        assertEquals(View.VISIBLE, view(page, "enter_verification_code_ll").getVisibility());
        assertEquals(View.GONE, view(page, "enter_pwd_ll").getVisibility());
        String code = getCode(page, account.phone);
        assertFalse(view(page, "get_verification_code_btn").isEnabled());
        assertEquals("60", text(page, "get_verification_code_btn"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view(page, "get_verification_code_btn").isEnabled());
        assertEquals(str("get_verification_code"), text(page, "get_verification_code_btn"));

        type(page, "verification_code_et", code);
        click(page, "login_btn");
        assertEquals(account.uid, game.loginInfo().getUid());
        assertEquals(str("login_type_phone_verification_code"), lastLogin().get("loginType").getAsString());
        // Unlike the password, the code is sent in the pwd field as typed, without hashing.
        assertEquals(code, lastLogin().get("pwd").getAsString());
    }

    /**
     * After every rejected attempt the game has no callback result and the login screen stays open
     * with this page showing.
     */
    @Test
    public void eachModeChecksItsInputAndLoginErrorsAreToldOnThePage() {
        PhoneLoginAgainFragment page = game.loginAgain(account.phone);
        click(page, "login_btn");
        waitForToast("please_enter_the_pwd");
        type(page, "pwd_et", "wrong1");
        click(page, "login_btn");
        waitForToast("phone_num_or_pwd_error");

        click(page, "verification_code_login_tv");
        click(page, "login_btn");
        waitForToast("please_enter_verification_code");
        type(page, "verification_code_et", getCode(page, account.phone));
        // The codes expire on the server after the code was received, so the next attempt meets an
        // expired code rather than a wrong one.
        game.server.expireSmsCodes(account.phone);
        click(page, "login_btn");
        waitForToast("verification_code_expired");
        assertTrue(game.results.isEmpty());
        assertFalse(page.isHidden());
        assertFalse(game.login.isFinishing());
    }
}
