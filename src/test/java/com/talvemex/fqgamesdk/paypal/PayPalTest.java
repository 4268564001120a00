/*
 * Checks FqGame.payPalPay for an approved buyer and a cancelled one. Before each test, a new
 * Activity runs init and auto login to get a uid. payPal() then starts a payment and waits for the
 * SDK's PayPal screen and for the game's callback, whose results go into got as success or fail
 * strings.
 */
package com.talvemex.fqgamesdk.paypal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.braintreepayments.api.PayPal;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPalTest {
    private final StandInGameServer server = TestServer.get();
    private final List<String> got = new ArrayList<>();
    private Activity game;
    private String uid;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        uid = ExampleGame.initAndAutologin(game).getUid();
    }

    /** FqGame.payPalPay as the game calls it; returns the SDK's PayPal screen once the game has its answer. */
    private PayPalActivity payPal() {
        PaymentInfo info = new PaymentInfo();
        // nanoTime gives each payment its own bill number.
        info.setCpBillNo("bill-pp-" + System.nanoTime());
        info.setOrderAmount("2.50");
        info.setUid(uid);
        FqGame.payPalPay(game, info, TestServer.recorder(got));
        PayPalActivity screen = ExampleGame.waitFor(game, PayPalActivity.class);
        TestServer.idleUntil(() -> !got.isEmpty());
        return screen;
    }

    @Test
    public void theBuyersNonceCompletesThePayment() {
        // Set before payPal() so the PayPal step returns this nonce, which the SDK then sends in
        // the payPalPay body.
        PayPal.setNextNonce("nonce-approved");
        PayPalActivity screen = payPal();
        assertEquals(List.of("success:Payment successful"), got);
        assertTrue(screen.isFinishing());
        StandInGameServer.Order order = server.orders().get(server.orders().size() - 1);
        assertEquals("payPalOrder", order.path);
        assertTrue(order.paid);
        assertEquals("nonce-approved", server.bodies("payPalPay").get(server.bodies("payPalPay").size() - 1).get("nonce").getAsString());
    }

    /**
     * With no nonce set, the buyer counts as having cancelled: the game gets the fail message, the
     * screen closes and the latest order stays unpaid.
     */
    @Test
    public void aCancelledPaymentFails() {
        PayPalActivity screen = payPal();
        assertEquals(List.of("fail:user cancel pay"), got);
        assertTrue(screen.isFinishing());
        assertFalse(server.orders().get(server.orders().size() - 1).paid);
    }
}
