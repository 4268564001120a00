package com.talvemex.fqgamesdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.facebook.appevents.AppEventsLogger;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.view.LoadingDialog;
import com.talvemex.fqgamesdk.view.PayOutTipsDialog;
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
public class WebPayTest {
    private static final String ADDRESS = "https://pay.example/p/index.html";
    /**
     * Shared server whose webPayAddress maps a product code to its payment page; tearDown empties
     * it so one test's mapping does not reach the next.
     */
    private final StandInGameServer server = TestServer.get();
    private final List<String> got = new ArrayList<>();
    /**
     * Each result reaches got as one string, such as success:Payment successful or fail:user
     * cancel pay.
     */
    private final IResult<String> callback = TestServer.recorder(got);
    private Activity game;
    private String uid;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts logged in, and every payment built below carries this uid.
        uid = ExampleGame.initAndAutologin(game).getUid();
    }

    @After
    public void tearDown() {
        server.webPayAddress.clear();
    }

    /**
     * Registers ADDRESS for the product so the pay call opens the web page. nanoTime gives each
     * call a fresh bill number, since the Mi test pays twice. The role name has a space and & to
     * check URL encoding.
     */
    private PaymentInfo payment(String productCode) {
        server.webPayAddress.put(productCode, ADDRESS);
        PaymentInfo info = new PaymentInfo();
        info.setCpBillNo("bill-" + System.nanoTime());
        info.setProductCode(productCode);
        info.setOrderAmount("4.99");
        info.setUid(uid);
        info.setServerId("s1");
        info.setRoleId("r1");
        info.setRoleName("Hero & Co");
        return info;
    }

    /**
     * Hands the URL to the page's client as a tapped link would; the test relies on what the
     * client does with it, not on a real page load.
     */
    private static void open(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, url);
    }

    /**
     * True if any dialog Robolectric has seen shown is a LoadingDialog that is still showing.
     */
    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoadingDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void aGooglePaymentPaidOnThePageReportsSuccessOnReturn() {
        AppEventsLogger.loggedEvents.clear();
        PaymentInfo info = payment("gem_web");
        FqGame.pay(game, info, callback);
        WebPayActivity web = ExampleGame.waitFor(game, WebPayActivity.class);
        WebView page = web.findViewById(AppUtils.getResourceId("pay_wv", "id"));
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(ADDRESS + "?adId="));
        // In the query, "Hero & Co" becomes Hero%20%26%20Co (spaces as %20, not +), the subject is
        // the fixed "Game item", and imei comes after orderAmount and subject.
        assertTrue(loaded, loaded.contains("&uid=" + uid + "&roleId=r1&roleName=Hero%20%26%20Co&serverId=s1&cpBillNo="
                + info.getCpBillNo() + "&orderAmount=4.99&subject=Game%20item&imei="));

        open(page, "https://pay.example/p/ok.html");
        // Reaching ok.html alone reports nothing; the result waits for the return link.
        assertTrue(got.isEmpty());
        open(page, "app://returnGame");
        assertEquals(List.of("success:Payment successful"), got);
        assertTrue(web.isFinishing());
        // The purchase is logged to Facebook with the 4.99 order amount as its value.
        assertEquals("fb_mobile_purchase", AppEventsLogger.loggedEvents.get(0).name);
        assertEquals(4.99, AppEventsLogger.loggedEvents.get(0).valueToSum, 1e-9);

        // The web page has finished, yet the loading dialog stays on the game until the game
        // resumes.
        assertTrue(loadingShown());
        FqGame.onResume(game);
        assertFalse(loadingShown());
    }

    @Test
    public void aMiPaymentLeftUnpaidOrClosedOnThePageIsCancelled() {
        FqGame.miPay(game, payment("gem_mi_web"), callback);
        WebPayActivity web = ExampleGame.waitFor(game, WebPayActivity.class);
        // Going straight to the return link, without the page having reached ok.html, ends as a
        // cancel.
        open(web.findViewById(AppUtils.getResourceId("pay_wv", "id")), "app://returnGame");
        assertEquals(List.of("fail:user cancel pay"), got);
        assertTrue(loadingShown());
        FqGame.onResume(game);
        assertFalse(loadingShown());

        got.clear();
        FqGame.miPay(game, payment("gem_mi_web"), callback);
        web = ExampleGame.waitFor(game, WebPayActivity.class);
        // The close button asks for confirmation first. Cancel keeps the page open and sends
        // nothing; only confirm below reports the cancel and finishes the page.
        web.findViewById(AppUtils.getResourceId("close_btn", "id")).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof PayOutTipsDialog && tips.isShowing());
        tips.findViewById(AppUtils.getResourceId("pay_out_tips_cancel_btn", "id")).performClick();
        assertTrue(got.isEmpty());
        web.findViewById(AppUtils.getResourceId("close_btn", "id")).performClick();
        ShadowDialog.getLatestDialog().findViewById(AppUtils.getResourceId("pay_out_tips_confirm_btn", "id")).performClick();
        assertEquals(List.of("fail:user cancel pay"), got);
        assertTrue(web.isFinishing());
    }
}
