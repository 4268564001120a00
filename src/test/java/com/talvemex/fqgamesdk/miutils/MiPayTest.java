/*
 * Checks one Mi billing payment end to end. A game that has run init and auto login calls
 * FqGame.miPay with the billing client set up for its next purchase. The test then reads the
 * callback result and the order and request paths that the server recorded.
 */
package com.talvemex.fqgamesdk.miutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.xiaomi.billingclient.api.BillingClient;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiPayTest {

    @Test
    public void aPaidMiPurchaseIsConsumedAndReported() {
        StandInGameServer server = TestServer.get();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentInfo info = new PaymentInfo();
        // nanoTime gives this bill number a value that no earlier order shares.
        info.setCpBillNo("bill-mi-" + System.nanoTime());
        info.setProductCode("gem_mi");
        info.setOrderAmount("0.99");
        info.setUid(ExampleGame.initAndAutologin(game).getUid());
        List<String> got = new ArrayList<>();
        BillingClient.setNextPurchaseResult(0);
        FqGame.miPay(game, info, TestServer.recorder(got));
        TestServer.idleUntil(() -> !got.isEmpty());
        assertEquals(List.of("success:Payment successful"), got);
        StandInGameServer.Order order = server.orders().get(server.orders().size() - 1);
        assertEquals("miCreatePay", order.path);
        assertEquals(info.getCpBillNo(), order.cpBillNo);
        assertTrue(order.paid);
        // miConsume must come after the last miCreatePay; if miConsume was never requested,
        // lastIndexOf returns -1 and this check fails.
        assertTrue(server.paths().lastIndexOf("miConsume") > server.paths().lastIndexOf("miCreatePay"));
    }
}
