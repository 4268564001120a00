/*
 * Checks FqGame.pay against StandInGameServer. Each test sets the next BillingClient purchase
 * result and any server switches, then pays for a product code. It waits until the recorder in got
 * holds one entry, then checks the callback text, the newest server order and the order of request
 * paths. setUp logs an account in through ExampleGame.initAndAutologin, so payments carry a real
 * uid. tearDown clears the server lists and resets the static billing result, so a later test does
 * not inherit them.
 */
package com.talvemex.fqgamesdk.googleutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.view.ErrorTipsDialog;
import com.talvemex.fqgamesdk.view.LoadingDialog;
import com.tenjin.android.TenjinSDK;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private final StandInGameServer server = TestServer.get();
    /**
     * Filled by TestServer.recorder; as the assertions show, entries read "success:..." or
     * "fail:..." followed by the message.
     */
    private final List<String> got = new ArrayList<>();
    private Activity game;
    private String uid;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The uid comes from a real autologin so that payment() can stamp it on every PaymentInfo.
        uid = ExampleGame.initAndAutologin(game).getUid();
    }

    @After
    public void tearDown() {
        server.subscriptionProducts.clear();
        server.noAnswer.clear();
        // Reset to USER_CANCELED after every test, so a test that sets no purchase result does not
        // inherit OK or ITEM_ALREADY_OWNED from an earlier one.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.USER_CANCELED);
    }

    private PaymentInfo payment(String productCode) {
        PaymentInfo info = new PaymentInfo();
        // The nanoTime suffix keeps each cpBillNo distinct, so a test can tell this payment's
        // order from older ones by its bill number.
        info.setCpBillNo("bill-" + productCode + "-" + System.nanoTime());
        info.setProductCode(productCode);
        info.setOrderAmount("0.99");
        info.setUid(uid);
        return info;
    }

    private void pay(PaymentInfo info) {
        FqGame.pay(game, info, TestServer.recorder(got));
        // Drives the main looper until the first answer arrives; every test then expects exactly
        // one entry.
        TestServer.idleUntil(() -> !got.isEmpty());
    }

    private static List<String> fbEvents() {
        List<String> names = new ArrayList<>();
        for (AppEventsLogger.LoggedEvent e : AppEventsLogger.loggedEvents) names.add(e.name);
        return names;
    }

    @Test
    public void aPaidPurchaseIsConsumedReportedAndTracked() {
        // All analytics recorders are emptied first, so index 0 in each one belongs to this
        // purchase.
        AppEventsLogger.loggedEvents.clear();
        Adjust.trackedEvents.clear();
        AppsFlyerLib.getInstance().events.clear();
        TenjinSDK.getInstance(game, null).transactions.clear();
        FqGame.mFirebaseAnalytics.events.clear();
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        PaymentInfo info = payment("gem_paid");
        pay(info);
        assertEquals(List.of("success:Payment successful"), got);
        // Takes the newest order and proves it is this payment's by comparing bill numbers.
        StandInGameServer.Order order = server.orders().get(server.orders().size() - 1);
        assertEquals(info.getCpBillNo(), order.cpBillNo);
        assertTrue(order.paid);
        // lastIndexOf compares the latest occurrences, so paths left by earlier payments do not
        // affect the check that consume followed order creation.
        assertTrue(server.paths().lastIndexOf("googleConsume") > server.paths().lastIndexOf("googleCreatePay"));
        assertEquals(List.of("fb_mobile_initiated_checkout", "fb_mobile_purchase"), fbEvents());
        assertEquals(0.99, Adjust.trackedEvents.get(0).revenue, 1e-6);
        assertEquals("af_purchase", AppsFlyerLib.getInstance().events.get(0).name);
        assertEquals("gem_paid", TenjinSDK.getInstance(game, null).transactions.get(0).productId);
        assertEquals(FirebaseAnalytics.Event.PURCHASE, FqGame.mFirebaseAnalytics.events.get(0).name);
        // The loading dialog shown during payment has to be dismissed by the time the callback has
        // fired.
        assertFalse(latestLoadingDialog().isShowing());
    }

    @Test
    public void anUnpaidFlowFails() {
        // No purchase result is set here, so the purchase does not come back OK; an order is still
        // recorded, but it stays unpaid.
        pay(payment("gem_unpaid"));
        assertEquals(List.of("fail:Payment request failed"), got);
        assertFalse(server.orders().get(server.orders().size() - 1).paid);
    }

    @Test
    public void anAlreadyOwnedProductIsRestoredAndReported() {
        // With ITEM_ALREADY_OWNED, the purchase is still completed: the order for this bill number
        // ends up paid and the game is told of success.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        PaymentInfo info = payment("gem_owned");
        pay(info);
        assertEquals(List.of("success:Payment successful"), got);
        StandInGameServer.Order order = server.orders().get(server.orders().size() - 1);
        assertTrue(order.paid);
        assertEquals(info.getCpBillNo(), order.cpBillNo);
    }

    @Test
    public void aSubscriptionIsAcknowledgedReportedAsOneAndThenAnsweredAsSubscribed() {
        // Listing vip_month as a subscription product makes the flow end with googleSubConsume
        // rather than googleConsume.
        server.subscriptionProducts.add("vip_month");
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        pay(payment("vip_month"));
        assertEquals(List.of("success:Payment successful"), got);
        assertTrue(server.paths().lastIndexOf("googleSubConsume") > server.paths().lastIndexOf("googleCreatePay"));

        List<Object> types = new ArrayList<>();
        IResult<Boolean> answer = new IResult<Boolean>() {
            @Override public void onSuccess(Boolean result) { types.add(result); }
            @Override public void onFail(String error) { types.add("fail"); }
        };
        FqGame.getSubscribeType(game, "vip_month", answer);
        TestServer.idleUntil(() -> types.size() == 1);
        FqGame.getSubscribeType(game, "vip_year", answer);
        TestServer.idleUntil(() -> types.size() == 2);
        // With getSubscribeType in noAnswer, the third query ends in onFail, which the answer
        // recorder stores as "fail".
        server.noAnswer.add("getSubscribeType");
        FqGame.getSubscribeType(game, "vip_month", answer);
        TestServer.idleUntil(() -> types.size() == 3);
        // Expected in order: true for the bought vip_month, false for vip_year, which was never
        // bought, then the failure.
        assertEquals(List.of(true, false, "fail"), types);
    }

    @Test
    public void aServerRefusalFailsAndShowsTheDetailInTheErrorTips() {
        PaymentInfo info = payment("gem_refused");
        // A null product code makes the server refuse googlePayInit; the game gets "Payment
        // failed", and the refusal detail appears in the ErrorTipsDialog text.
        info.setProductCode(null);
        pay(info);
        assertEquals(List.of("fail:Payment failed"), got);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof ErrorTipsDialog && tips.isShowing());
        TextView text = tips.findViewById(AppUtils.getResourceId("error_tips_tv", "id"));
        assertEquals("Payment failed: googlePayInit ResponseCode = 30010  error 30010", text.getText().toString());
    }

    /**
     * Walks every dialog shown so far and keeps the last LoadingDialog; the result is null when
     * none was shown.
     */
    private static Dialog latestLoadingDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoadingDialog) found = d;
        return found;
    }
}
