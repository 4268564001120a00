/*
 * Tests the ad calls a game makes through FqGame once init and auto login have loaded the ads:
 * rewarded videos, interstitials, and the AdMob and Facebook banners. Before each test the game is
 * paused and resumed, and the test waits until the video and the interstitial both report loaded.
 * Results are read from three places: the listener entries in got, the sendAdAction requests the
 * server recorded (filtered by token and placement), and the Firebase events and toasts. stepUntil
 * runs the looper one task at a time wherever a test must look at state before follow-up work,
 * such as loading the next ad, has run.
 */
package com.talvemex.fqgamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.example.ExampleGame;
import com.talvemex.fqgamesdk.result.OnAdVideoRewardListener;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.view.adview.FloatingAdView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The ad calls as a game makes them, after init has set the ads up (the region lookup reports not-China here). */
@RunWith(RobolectricTestRunner.class)
public class FqGameAdsTest {
    private final StandInGameServer server = TestServer.get();
    /**
     * The video listener and the interstitial close callbacks append to this list in call order.
     */
    private final List<String> got = new ArrayList<>();
    private final OnAdVideoRewardListener videoListener = new OnAdVideoRewardListener() {
        @Override public void onAdVideoCloseAndReward() { got.add("reward"); }
        @Override public void onAdVideoShowFailed() { got.add("failed"); }
    };
    private ActivityController<Activity> controller;
    private Activity game;

    @Before
    public void initAndWaitForTheAds() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
        ExampleGame.initAndAutologin(game);
        // the SDK's screens have closed: the game is resumed again
        controller.pause().resume();
        // Each test starts with one video and one interstitial ready.
        TestServer.idleUntil(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_VIDEO) && FqGame.isLoadComplete(game, FqGame.AD_TYPE_INTER));
    }

    /** The events ("oid") the server got for that placement since this test's login, in order. */
    private List<String> adEvents(String placement) {
        List<JsonObject> heads = server.heads("sendAdAction");
        List<JsonObject> bodies = server.bodies("sendAdAction");
        List<String> events = new ArrayList<>();
        // Index i pairs a head with its body, as both are recorded per request. The shorter list
        // bounds the loop.
        for (int i = 0; i < Math.min(heads.size(), bodies.size()); i++) {
            // Matching the current token keeps only requests from this test's login, because the
            // one server per JVM also holds earlier tests' requests.
            if (heads.get(i).get("token").getAsString().equals(SdkConfig.token)
                    && bodies.get(i).get("channelType").getAsString().equals(placement)) events.add(bodies.get(i).get("oid").getAsString());
        }
        return events;
    }

    /** Runs main-looper tasks one at a time, so nothing posted by the task that made the condition true has run yet. */
    private static void stepUntil(BooleanSupplier condition) {
        while (!condition.getAsBoolean()) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void rewardedVideoRewardsTheGameWhenClosedAndReportsItsEventsAndRevenue() {
        // Clearing the events makes this show's impression revenue the first entry read below.
        FirebaseAnalytics.getInstance(game).events.clear();
        FqGame.showRewardedVideo(game, videoListener);
        // Waits until the server has both show and reward for the video placement; the reward
        // callback has run once by then.
        TestServer.idleUntil(() -> adEvents("fq-admob-reward-1").containsAll(List.of("show", "reward")));
        assertEquals(List.of("reward"), got);
        FirebaseAnalytics.LoggedEvent revenue = FirebaseAnalytics.getInstance(game).events.get(0);
        assertEquals("Ad_Impression_Revenue", revenue.name);
        assertEquals(0.0015, revenue.params.getDouble("value"), 1e-9);
        assertEquals("USD", revenue.params.getString("currency"));
        assertEquals("ESTIMATED", revenue.params.getString("precisionType"));
    }

    @Test
    public void aFailedShowOrNoVideoReadyReportsShowFailedAndAVideoClosedBeforeItsRewardGivesNothing() {
        // the same ad asked to show twice: the second time it fails
        FqGame.showRewardedVideo(game, videoListener);
        FqGame.showRewardedVideo(game, videoListener);
        // Waits for both answers and for the next video to load: the first show rewards and the
        // second fails.
        TestServer.idleUntil(() -> got.size() == 2 && FqGame.isLoadComplete(game, FqGame.AD_TYPE_VIDEO));
        assertEquals(List.of("reward", "failed"), got);

        // The next video closes before its reward. The server gets no_reward and got stays
        // unchanged.
        RewardedAd.closeNextBeforeReward();
        FqGame.showRewardedVideo(game, videoListener);
        TestServer.idleUntil(() -> adEvents("fq-admob-reward-1").contains("no_reward") && FqGame.isLoadComplete(game, FqGame.AD_TYPE_VIDEO));
        assertEquals(List.of("reward", "failed"), got);

        // asked again at once after a video closed, before the next one has loaded
        FqGame.showRewardedVideo(game, videoListener);
        // Stepping stops as soon as the third entry arrives, before any reload can run. So the
        // video is not ready, and the next call adds failed and the no-ads toast.
        stepUntil(() -> got.size() == 3);
        assertFalse(FqGame.isLoadComplete(game, FqGame.AD_TYPE_VIDEO));
        FqGame.showRewardedVideo(game, videoListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("reward", "failed", "reward", "failed"), got);
        assertEquals("no reward ads ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialTellsTheGameWhenClosedAndIsNotReadyUntilTheNextHasLoaded() {
        FqGame.showInterstitial(game, () -> got.add("close"));
        // Right after the close the next interstitial has not loaded, so a second call adds
        // nothing to got and shows the not-ready toast.
        stepUntil(() -> !got.isEmpty());
        assertFalse(FqGame.isLoadComplete(game, FqGame.AD_TYPE_INTER));
        FqGame.showInterstitial(game, () -> got.add("close again"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("close"), got);
        assertEquals("The interstitial ad wasn't ready yet.", ShadowToast.getTextOfLatestToast());
        // Afterwards it reloads, and the server has a show event for the interstitial placement.
        TestServer.idleUntil(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_INTER));
        assertTrue(adEvents("fq-admob-inter-1").contains("show"));
    }

    @Test
    public void bannersShowOneAtATimeInTheFloatingViewOverTheGameAndCloseBannerAdHidesThem() {
        FrameLayout banner = FloatingAdView.get().getAdBanner();
        // The banner container hangs directly on the game's content view, and no native ad has
        // loaded at the start.
        assertSame(game.findViewById(android.R.id.content), banner.getParent());
        assertFalse(FqGame.isLoadComplete(game, FqGame.AD_TYPE_NATIVE));

        FqGame.showBannerAd(game);
        TestServer.idleUntil(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_BANNER));
        // While shown, the AdMob banner is the container's first child, and closeBannerAd hides
        // the container.
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        FqGame.closeBannerAd(game);
        assertEquals(View.GONE, banner.getVisibility());

        // Showing the Facebook banner puts its view first, and the AdMob banner no longer reports
        // loaded.
        FqGame.showFbBannerAd(game);
        TestServer.idleUntil(() -> FqGame.isLoadComplete(game, FqGame.AD_TYPE_FB_BANNER));
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(FqGame.isLoadComplete(game, FqGame.AD_TYPE_BANNER));
        FqGame.closeBannerAd(game);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
