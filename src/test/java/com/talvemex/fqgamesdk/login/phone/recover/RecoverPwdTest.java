/*
 * Tests the recover password page opened from the login-again page's forget button. Its first step
 * takes the phone number and SMS code, and its second step takes the new password. Each test
 * instance gets a new Game and a saved phone account whose password is secret1.
 */
package com.talvemex.fqgamesdk.login.phone.recover;

import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.click;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.getCode;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.text;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.type;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.view;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import com.google.gson.JsonObject;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.Game;
import com.talvemex.fqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.Md5Utils;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecoverPwdTest {
    private final Game game = new Game();
    private final StandInGameServer.Account account = game.savedPhoneAccount("secret1");

    private RecoverPwdFragment open() {
        click(game.loginAgain(account.phone), "forget_pwd_iv");
        return game.page(RecoverPwdFragment.class);
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCode() {
        RecoverPwdFragment page = open();
        // The page opens with the account's phone number already filled in.
        assertEquals(account.phone, text(page, "phone_num_et"));
        String code = getCode(page, account.phone);
        type(page, "verification_code_et", code);
        click(page, "next_step_btn");
        assertEquals(View.VISIBLE, view(page, "enter_pwd_ll").getVisibility());
        type(page, "new_pwd_et", "abc12");
        click(page, "finish_btn");
        // A five-character password is refused with the length toast, while the eight-character
        // one below is accepted.
        waitForToast("pwd_length");
        type(page, "new_pwd_et", "newpass1");
        click(page, "finish_btn");
        waitForToast("recover_pwd_successs");
        String md5 = Md5Utils.md5HexOfString("newpass1");
        // The server stores the MD5 of the new password, and the recoverPwd body carries the phone
        // number, that MD5 and the plain code.
        assertEquals(md5, game.server.account(account.phone).pwd);
        List<JsonObject> sent = game.server.bodies("recoverPwd");
        JsonObject body = sent.get(sent.size() - 1);
        assertEquals(account.phone, body.get("account").getAsString());
        assertEquals(md5, body.get("pwd").getAsString());
        assertEquals(code, body.get("code").getAsString());
    }

    @Test
    public void stepOneChecksNumberAndCodeAndBackWalksBackThroughTheSteps() {
        RecoverPwdFragment page = open();
        type(page, "phone_num_et", "12");
        // Two digits fail the number check when a code is requested.
        click(page, "get_verification_code_btn");
        waitForToast("please_enter_the_correct_phone_number");
        type(page, "phone_num_et", account.phone);
        click(page, "next_step_btn");
        waitForToast("please_enter_verification_code");
        type(page, "verification_code_et", "123456");
        // Step one moves on with a code never requested from the server, and step two replaces the
        // phone row.
        click(page, "next_step_btn");
        assertEquals(View.GONE, view(page, "enter_phone_num_ll").getVisibility());
        // The first back returns from step two to step one; only the second back leaves the page
        // for login-again.
        click(page, "back_iv");
        assertEquals(View.VISIBLE, view(page, "enter_phone_num_ll").getVisibility());
        assertEquals(View.GONE, view(page, "enter_pwd_ll").getVisibility());
        click(page, "back_iv");
        game.page(PhoneLoginAgainFragment.class);
    }
}
