/*
 * Tests the prompt shown after logging in with a saved account that has no phone, and the bind
 * phone page it leads to. ask() sets up such an account and the login, and bind() follows the
 * prompt's bind button. The tests check the phone the server stores and whether the login screen
 * closes.
 */
package com.talvemex.fqgamesdk.login.phone.bind;

import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.click;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.getCode;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.str;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.type;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginTest;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.Game;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.Md5Utils;
import com.talvemex.fqgamesdk.utils.PreferenceCache;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private final Game game = new Game();
    private StandInGameServer.Account account;

    /**
     * Resets the no-remind flag that the continue test sets to true, so ask() in any later test
     * still reaches the prompt instead of a login that closes at once.
     */
    @After
    public void remindAgain() {
        PreferenceCache.getInstance().putBoolean(str("key_no_remind_again"), false);
    }

    /** The login of a saved FQ account that has no phone: the game is told, then asked to bind one. */
    private AskBindPhoneFragment ask() {
        // The account has an empty phone and is saved on the device with an empty token under the
        // FQ account login type; newPhone keeps the username unique.
        account = game.server.addAccount("nophone" + PhoneLoginTest.newPhone(), Md5Utils.md5HexOfString("secret1"), "");
        AccountDao.saveAccount(account.uid, account.userName, account.pwd, "", str("login_type_fq_account"), "", false);
        game.login();
        AskBindPhoneFragment page = game.page(AskBindPhoneFragment.class);
        // The game already has its login result while the prompt is showing.
        assertEquals(account.uid, game.loginInfo().getUid());
        return page;
    }

    private BindPhoneFragment bind() {
        click(ask(), "bind_phone_btn");
        return game.page(BindPhoneFragment.class);
    }

    @Test
    public void bindingAPhoneWithItsSmsCodeGivesTheAccountThatPhone() {
        BindPhoneFragment page = bind();
        String phone = PhoneLoginTest.newPhone();
        type(page, "phone_num_et", phone);
        type(page, "verification_code_et", getCode(page, phone));
        click(page, "finish_btn");
        waitForToast("bind_phone_succcess");
        assertEquals(phone, game.server.account(account.uid).phone);
        assertTrue(game.login.isFinishing());
    }

    @Test
    public void aTakenPhoneAndAWrongCodeAreToldAndThePageStays() {
        BindPhoneFragment page = bind();
        // This phone belongs to another account, so binding it is refused even with a valid code
        // for it.
        String taken = game.server.addAccount("owner" + PhoneLoginTest.newPhone(), "", PhoneLoginTest.newPhone()).phone;
        type(page, "phone_num_et", taken);
        type(page, "verification_code_et", getCode(page, taken));
        click(page, "finish_btn");
        waitForToast("phone_occupied");
        String phone = PhoneLoginTest.newPhone();
        type(page, "phone_num_et", phone);
        // Appending a digit makes a code that differs from the one sent.
        type(page, "verification_code_et", getCode(page, phone) + "1");
        click(page, "finish_btn");
        waitForToast("verification_code_error");
        // Neither attempt changed the account's phone, which is still empty.
        assertEquals("", game.server.account(account.uid).phone);
        assertFalse(game.login.isFinishing());
    }

    @Test
    public void continueClosesAndNoRemindAgainIsKeptForTheNextLogin() {
        AskBindPhoneFragment page = ask();
        click(page, "no_remind_again_ll");
        click(page, "continue_login_btn");
        assertTrue(game.login.isFinishing());
        // Destroys the finished screen before login() opens the next one.
        game.controller.destroy();
        assertTrue(PreferenceCache.getInstance().getBoolean(str("key_no_remind_again"), false));

        // Cleared because loginInfo reads only the first result, and the first login's result is
        // still in the list.
        game.results.clear();
        game.login();
        TestServer.idleUntil(() -> game.login.isFinishing());
        assertEquals(account.uid, game.loginInfo().getUid());
        // With the flag kept, the second login closes the screen without showing any page.
        assertEquals(null, game.current());
    }
}
