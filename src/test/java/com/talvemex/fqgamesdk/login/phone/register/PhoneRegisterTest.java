/*
 * Tests the register page reached from phone login with a number the server does not know. That
 * page logs in with an SMS code and creates a phone account on the server. The test reads
 * Adjust.trackedEvents to check the registration and login events the SDK reports.
 */
package com.talvemex.fqgamesdk.login.phone.register;

import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.click;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.getCode;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.str;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.text;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.type;
import static com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginTest;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginTest.Game;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @Test
    public void aNewNumberLogsInWithAnSmsCodeAsANewPhoneAccountAndCountsARegistration() {
        Game game = new Game();
        game.savedPhoneAccount("secret1");
        String phone = PhoneLoginTest.newPhone();
        click(game.phoneLogin(phone), "next_step_btn");
        PhoneRegisterFragment page = game.page(PhoneRegisterFragment.class);
        assertEquals(str("verification_login"), text(page, "title_tv"));
        click(page, "login_btn");
        waitForToast("please_enter_verification_code");
        String code = getCode(page, phone);
        // Appending one digit gives a wrong code.
        type(page, "verification_code_et", code + "1");
        click(page, "login_btn");
        waitForToast("verification_code_error");

        // Cleared just before the accepted code, so only events from the successful login are
        // compared.
        Adjust.trackedEvents.clear();
        type(page, "verification_code_et", code);
        click(page, "login_btn");
        LoginInfo info = game.loginInfo();
        StandInGameServer.Account account = game.server.account(phone);
        // The server created an account of type phone for the number, and the game received that
        // account's uid.
        assertEquals("phone", account.type);
        assertEquals(account.uid, info.getUid());
        assertTrue(game.login.isFinishing());
        List<String> events = new ArrayList<>();
        for (AdjustEvent e : Adjust.trackedEvents) events.add(e.eventToken);
        // Requires exactly the register event followed by the login event, in that order.
        assertEquals(List.of(str("adjust_register_event"), str("adjust_login_event")), events);
    }
}
