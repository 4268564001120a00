/*
 * Checks that every payment entry point refuses to create an order when the payment info is
 * incomplete or no one is logged in. The entry points are Google pay, miPay and PayPal, plus the
 * subscription query. Each test starts with a game that has gone through init and autologin. Each
 * test counts the order-type requests the shared server has received before and after, which
 * proves nothing reached it. The answers are recorded into got through the TestServer recorder.
 */
package com.talvemex.fqgamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.paypal.PayPalActivity;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FqGamePayTest {
    private final StandInGameServer server = TestServer.get();
    private final List<String> got = new ArrayList<>();
    /**
     * Records answers as "fail:" followed by the message, as the assertions below expect.
     */
    private final IResult<String> callback = TestServer.recorder(got);
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts logged in. The logged-out test has to log out itself.
        ExampleGame.initAndAutologin(game);
    }

    /** The order requests and subscription queries the server got so far. */
    private int orderRequests() {
        // These four endpoint counts are compared before and after a test. Any order or
        // subscription request sent in between would make them differ.
        return server.bodies("googleCreatePay").size() + server.bodies("miCreatePay").size()
                + server.bodies("payPalOrder").size() + server.bodies("getSubscribeType").size();
    }

    @Test
    public void eachPaymentRefusesIncompletePaymentInfoBeforeAnyOrder() {
        // Code, bill number and amount are set but no uid, which makes the info incomplete.
        PaymentInfo noUid = new PaymentInfo();
        noUid.setCpBillNo("bill-incomplete");
        noUid.setProductCode("gem_incomplete");
        noUid.setOrderAmount("0.99");
        int requests = orderRequests();
        FqGame.pay(game, noUid, callback);
        FqGame.miPay(game, noUid, callback);
        FqGame.payPalPay(game, noUid, callback);
        // The PayPal path starts PayPalActivity, which finishes itself on refusal.
        assertTrue(ExampleGame.waitFor(game, PayPalActivity.class).isFinishing());
        String message = "fail:Please fill in the payment information completely";
        // All three entry points give the same failure message, and none creates an order.
        assertEquals(List.of(message, message, message), got);
        assertEquals("Please fill in the payment information completely", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, orderRequests());
    }

    @Test
    public void withNoLoginEachPaymentOnlyAsksToLogInAndTheSubscriptionQueryStaysSilent() {
        FqGame.logout();
        // The main looper is idled so the logout's own toast is counted before the baseline is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        int toasts = ShadowToast.shownToastCount();
        PaymentInfo info = new PaymentInfo();
        info.setCpBillNo("bill-logged-out");
        info.setProductCode("gem_logged_out");
        info.setOrderAmount("0.99");
        // The uid is set so that only the missing login can cause the refusals below.
        info.setUid("1");
        int requests = orderRequests();
        FqGame.pay(game, info, callback);
        FqGame.miPay(game, info, callback);
        FqGame.payPalPay(game, info, callback);
        FqGame.getSubscribeType(game, "vip_month", new IResult<Boolean>() {
            @Override public void onSuccess(Boolean result) { got.add("subscribed:" + result); }
            @Override public void onFail(String error) { got.add("fail:" + error); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Only the three payment calls show a toast, "Please log in first". The subscription query
        // adds no toast and no callback.
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertTrue(got.isEmpty());
        // No payment screen or other activity was started.
        assertNull(ExampleGame.nextIntent(game));
        assertEquals(requests, orderRequests());
    }
}
