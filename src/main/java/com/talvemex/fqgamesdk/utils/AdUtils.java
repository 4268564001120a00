/*
 * Keeps one rewarded video ad, one interstitial ad and one banner slot for an Android game in
 * static fields that every call shares. initAds reads the placement IDs from string resources,
 * sets privacy flags on the mediation SDKs and starts the Mobile Ads SDK. When that SDK finishes
 * starting, its callback preloads the rewarded and interstitial ads. The show methods use the
 * cached ad and attach full-screen callbacks; on dismissal or a failed show they drop the ad and
 * load the next one. Banners from either network go into the single FloatingAdView container. Each
 * request, load, show, click and error is reported to the backend through sendAdEvent, and paid
 * events become Firebase Analytics revenue events.
 */
package com.talvemex.fqgamesdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.result.OnAdInterListener;
import com.talvemex.fqgamesdk.result.OnAdVideoRewardListener;
import com.talvemex.fqgamesdk.view.adview.FloatingAdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.mediation.LevelPlay;

import java.util.Objects;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class AdUtils {
    /**
     * True only when the static initializer could load the Mobile Ads SDK class. Together with
     * IpUtils.isCN it gates the public methods, so without the SDK they do nothing.
     */
    private static boolean isAdAvailable;
    /**
     * Adapter class name from the most recent rewarded or interstitial load response. Both ad
     * types write it, so a show or reward event carries whichever load answered last. It is
     * "admob" until the first response arrives.
     */
    private static String mediationAdapter;

    /**
     * Cached full-screen ads, where null means nothing is loaded. Each is set by its load callback
     * and cleared after it is dismissed or fails to show, so the next show uses a fresh load.
     */
    private static RewardedAd rewardedAd;
    /**
     * Set by the reward callback during a show and cleared just before each show. A non-null value
     * at dismissal is what marks the show as rewarded.
     */
    private static RewardItem rewardItem;
    private static InterstitialAd interstitialAd;

    /**
     * Ad unit IDs, empty until initAds reads them. The full-screen load methods skip loading while
     * their ID is not a valid string.
     */
    private static String admobBannerPlacement;
    private static String admobRewardPlacement;
    private static String admobInterPlacement;
    private static String fbBannerPlacement;

    /**
     * Set only by the reward callback. It must also be true at dismissal for the game's reward
     * listener to fire.
     */
    private static boolean rewardEarned;
    /**
     * Set by a banner's load callback. Showing the other network's banner clears this flag because
     * both banners share one container, which forces a reload when switching back.
     */
    private static boolean admobBannerLoaded;
    private static boolean fbBannerLoaded;
    /**
     * Set by closeBannerAd and cleared by each show*Banner call. While it is set, a banner that
     * finishes loading stays hidden.
     */
    private static boolean bannerClosed;

    static {
        try {
            // If the class cannot be found, the exception is swallowed and isAdAvailable stays
            // false, so the game runs without ads instead of failing on first use.
            Class.forName("com.google.android.gms.ads.MobileAds");
            isAdAvailable = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Logger.info("sIsAdAvailable", isAdAvailable + "");

        // All state starts at its empty default. "admob" is the adapter name reported before any
        // load response arrives.
        mediationAdapter = "admob";
        rewardedAd = null;
        rewardItem = null;
        interstitialAd = null;
        admobBannerPlacement = "";
        admobRewardPlacement = "";
        admobInterPlacement = "";
        fbBannerPlacement = "";
        rewardEarned = false;
        admobBannerLoaded = false;
        fbBannerLoaded = false;
        bannerClosed = false;
    }

    public static boolean isAdAvailable() {
        return isAdAvailable;
    }

    /**
     * The activity argument is not used. Native ads always report false, as does any unrecognized
     * type. Every type reports false when ads are unavailable or isCN is set, and full-screen
     * readiness is just whether an ad is cached.
     */
    public static boolean isAdTypeReady(Activity activity, int type) {
        if (isAdAvailable && !IpUtils.isCN) {
            if (type == FqGame.AD_TYPE_BANNER) {
                return admobBannerLoaded;
            } else if (type == FqGame.AD_TYPE_FB_BANNER) {
                return fbBannerLoaded;
            } else if (type == FqGame.AD_TYPE_NATIVE) {
                return false;
            } else if (type == FqGame.AD_TYPE_INTER) {
                return interstitialAd != null;
            } else if (type == FqGame.AD_TYPE_VIDEO) {
                return rewardedAd != null;
            }
        }
        return false;
    }

    public static void closeBannerAd(Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
            Logger.info("AdUtils", "closeBannerAd: ");
            bannerClosed = true;
            // Only hides the view and keeps the loaded flag. The next show call for the same
            // network therefore makes the banner visible again without a new request.
            FloatingAdView.get().setVisibility(false);
        }
    }

    /**
     * Needs an ad loaded first, and initAds preloads one. If none is cached, a toast is shown and
     * the listener gets onAdVideoShowFailed.
     */
    public static void showAdmobRewardAd(Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
            Logger.info("AdUtils", "showAdmobRewardAd: ");
            if (rewardedAd != null) {
                logAdEvent(admobRewardPlacement, "video", admobRewardPlacement, mediationAdapter, "show");
                // Clears reward state from an earlier show so it cannot pay out for this one.
                rewardEarned = false;
                rewardItem = null;
                // The callback is attached before show so that both dismissal and failure are
                // seen. Each path clears rewardedAd and reloads, which keeps at most one ad in the
                // cache.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.info("AdUtils", "admob onAdDismissedFullScreenContent: ");
                        // The reward reaches the game only at dismissal, and only when the reward
                        // callback has set both rewardItem and rewardEarned. Otherwise "no_reward"
                        // is logged and no listener is called.
                        if (rewardItem != null) {
                            logAdEvent(admobRewardPlacement, "video", admobRewardPlacement, mediationAdapter, "reward");
                            if (rewardEarned) {
                                OnAdVideoRewardListener onAdVideoRewardListener = FqGame.sOnAdVideoRewardListener;
                                if (onAdVideoRewardListener != null) {
                                    onAdVideoRewardListener.onAdVideoCloseAndReward();
                                }
                            }
                        } else {
                            logAdEvent(admobRewardPlacement, "video", admobRewardPlacement, mediationAdapter, "no_reward");
                        }

                        // Drops the used ad and requests the next one, so a later show has
                        // something ready.
                        rewardedAd = null;
                        loadAdmobReward(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Logger.error("AdUtils", "admob onAdFailedToShowFullScreenContent: " + adError);
                        // The game learns of the failure through onAdVideoShowFailed. The slot is
                        // then cleared and refilled in the same way as after a dismissal.
                        if (FqGame.sOnAdVideoRewardListener != null) {
                            FqGame.sOnAdVideoRewardListener.onAdVideoShowFailed();
                        }
                        rewardEarned = false;
                        rewardedAd = null;
                        loadAdmobReward(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.info("AdUtils", "admob onAdShowedFullScreenContent: ");
                        AdUtils.rewardEarned = false;
                    }
                });
                // The lambda parameter shadows the static field, which is why the assignment below
                // is qualified with AdUtils.
                rewardedAd.show(activity, rewardItem -> {
                    Logger.info("AdUtils", "admob onUserEarnedReward: ");
                    rewardEarned = true;
                    AdUtils.rewardItem = rewardItem;
                });
            } else {
                ToastUtils.showShortToast("no reward ads ready");
                if (FqGame.sOnAdVideoRewardListener != null) {
                    FqGame.sOnAdVideoRewardListener.onAdVideoShowFailed();
                }
            }
        }
    }

    /**
     * Repeats the null check of showAdmobRewardAd and then delegates to it, so both entry points
     * behave the same.
     */
    public static void showRewardedVideo(Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
            Logger.info("AdUtils", "showRewardedVideo: ");
            if (rewardedAd != null) {
                showAdmobRewardAd(activity);
            } else {
                ToastUtils.showShortToast("no reward ads ready");
                if (FqGame.sOnAdVideoRewardListener != null) {
                    FqGame.sOnAdVideoRewardListener.onAdVideoShowFailed();
                }
            }
        }
    }

    public static void checkInterAdState(Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
        }
    }

    public static void checkRewardAdState(Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
        }
    }

    private static void loadAdmobInterstitial(Activity activity) {
        Logger.info("AdUtils", "admob inter start load");
        // With no valid placement, nothing is requested and interstitialAd keeps its current
        // value.
        if (!AppUtils.isValidString(admobInterPlacement)) {
            return;
        }
        // The request is logged with adapter "admob" because the serving adapter is known only
        // from the response.
        logAdEvent(admobInterPlacement, "inter", admobInterPlacement, "admob", "request");

        InterstitialAd.load(activity, admobInterPlacement, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd loadAd) {
                        // Overwrites the shared adapter name that later reward and interstitial
                        // events report.
                        AdUtils.mediationAdapter = loadAd.getResponseInfo().getMediationAdapterClassName();
                        Logger.info("AdUtils", "admob inter onAdLoaded:" + loadAd.getResponseInfo().getMediationAdapterClassName());
                        interstitialAd = loadAd;
                        // Revenue from this ad reaches reportAdRevenue through onPaidEvent.
                        interstitialAd.setOnPaidEventListener(value -> AdUtils.onPaidEvent(value));
                        logAdEvent(admobInterPlacement, "inter", admobInterPlacement, AdUtils.mediationAdapter, "load");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Keeps the previous adapter name when the error response carries none.
                        if (loadAdError.getResponseInfo() != null && !TextUtils.isEmpty(loadAdError.getResponseInfo().getMediationAdapterClassName())) {
                            mediationAdapter = Objects.requireNonNull(loadAdError.getResponseInfo()).getMediationAdapterClassName();
                        }
                        AdUtils.interstitialAd = null;
                        Logger.error("AdUtils", "admob inter onAdFailedToLoad：" + loadAdError);
                        // For example, a code of 2 with message m gives "code = 2 message = m" as
                        // the event value.
                        String value = "code = " + loadAdError.getCode() + " message = " + loadAdError.getMessage();
                        sendAdEventWithValue(admobInterPlacement, "inter", admobInterPlacement, mediationAdapter, "error", value);
                    }
                });

    }

    /**
     * Follows the same flow as the interstitial load. It is skipped without a valid placement and
     * the request is logged. On success the ad is cached and given a paid-event listener; on
     * failure rewardedAd becomes null and the error detail is sent.
     */
    private static void loadAdmobReward(Activity activity) {
        Logger.info("AdUtils", "admob reward start load");
        if (!AppUtils.isValidString(admobRewardPlacement)) {
            return;
        }
        logAdEvent(admobRewardPlacement, "video", admobRewardPlacement, "admob", "request");

        RewardedAd.load(activity, admobRewardPlacement, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardAd) {
                        AdUtils.mediationAdapter = rewardAd.getResponseInfo().getMediationAdapterClassName();
                        Logger.info("AdUtils", "admob onAdLoaded:" + rewardAd.getResponseInfo().getMediationAdapterClassName());
                        Logger.info("AdUtils", "admob onAdLoaded:" + rewardAd.getAdUnitId());
                        rewardedAd = rewardAd;
                        rewardedAd.setOnPaidEventListener(value -> AdUtils.onPaidEvent(value));
                        logAdEvent(admobRewardPlacement, "video", admobRewardPlacement, mediationAdapter, "load");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (loadAdError.getResponseInfo() != null && !TextUtils.isEmpty(loadAdError.getResponseInfo().getMediationAdapterClassName())) {
                            mediationAdapter = Objects.requireNonNull(loadAdError.getResponseInfo()).getMediationAdapterClassName();
                        }
                        rewardedAd = null;
                        Logger.error("AdUtils", "admob onAdFailedToLoad：" + loadAdError);
                        String value = "code = " + loadAdError.getCode() + " message = " + loadAdError.getMessage();
                        sendAdEventWithValue(admobRewardPlacement, "video", admobRewardPlacement, mediationAdapter, "error", value);
                    }
                });

    }

    /**
     * Runs only when FloatingAdView has a banner container. A new full-width, wrap-content AdView
     * replaces whatever the container held, removing any earlier banner from either network. The
     * placement is used as stored, without the validity check that the full-screen loads make.
     */
    private static void loadAdmobBanner(Activity activity) {
        if (FloatingAdView.get().getAdBanner() != null) {
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(admobBannerPlacement);
            FloatingAdView.get().getAdBanner().removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FloatingAdView.get().getAdBanner().addView(adView, 0, layoutParams);

            logAdEvent(admobBannerPlacement, "banner", admobBannerPlacement, "admob", "request");
            adView.loadAd(new AdRequest.Builder().build());
            // Banner revenue goes straight to reportAdRevenue, the same handling that onPaidEvent
            // gives full-screen ads.
            adView.setOnPaidEventListener(AdUtils::reportAdRevenue);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    logAdEvent(admobBannerPlacement, "banner", admobBannerPlacement, "admob", "click");
                    Logger.info("AdUtils", "onBannerAdClicked");
                }

                @Override
                public void onAdClosed() {
                    Logger.info("AdUtils", "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    logAdEvent(admobBannerPlacement, "banner", admobBannerPlacement, "admob", "error");
                    Logger.error("AdUtils", "onBannerAdLoadFailed:" + adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    Logger.info("AdUtils", "onAdImpression");
                    logAdEvent(admobBannerPlacement, "banner", admobBannerPlacement, "admob", "show");
                }

                @Override
                public void onAdLoaded() {
                    logAdEvent(admobBannerPlacement, "banner", admobBannerPlacement, "admob", "load");
                    Logger.info("AdUtils", "onBannerAdLoaded");
                    // Marks the banner as ready for later show calls and for isAdTypeReady.
                    admobBannerLoaded = true;


                    // If closeBannerAd was called after the request, the finished banner stays
                    // hidden.
                    if (!bannerClosed) {
                        FloatingAdView.get().setVisibility(true);
                    }
                }

                @Override
                public void onAdOpened() {
                    Logger.info("AdUtils", "onAdOpened");
                }
            });
        }
    }

    /**
     * Same flow as loadAdmobBanner, but with a 50 dp high Facebook banner whose listener is
     * attached through its load config.
     */
    private static void loadFbBanner(Activity activity) {
        if (FloatingAdView.get().getAdBanner() != null) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, fbBannerPlacement,
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            FloatingAdView.get().getAdBanner().removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FloatingAdView.get().getAdBanner().addView(adView, 0, layoutParams);
            logAdEvent(fbBannerPlacement, "banner", fbBannerPlacement, "facebook", "request");
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    logAdEvent(fbBannerPlacement, "banner", fbBannerPlacement, "facebook", "error");
                    Logger.error("AdUtils", "loadFbBannerAd onError:" + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    logAdEvent(fbBannerPlacement, "banner", fbBannerPlacement, "facebook", "load");
                    Logger.info("AdUtils", "loadFbBannerAd onAdLoaded");

                    // showFbBanner reads this flag to show the banner again without reloading it.
                    fbBannerLoaded = true;

                    if (!bannerClosed) {
                        FloatingAdView.get().setVisibility(true);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    logAdEvent(fbBannerPlacement, "banner", fbBannerPlacement, "facebook", "click");
                    Logger.info("AdUtils", "loadFbBannerAd onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.info("AdUtils", "loadFbBannerAd Impression");
                    logAdEvent(fbBannerPlacement, "banner", fbBannerPlacement, "facebook", "show");
                }
            }).build());
        }
    }

    /**
     * Unlike the rewarded path, a missing ad only produces a toast and a failed show is only
     * logged. The game's interstitial listener hears only about a close.
     */
    public static void showAdmobInterstitial(Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
            Logger.info("AdUtils", "showAdmobInterAd: ");
            if (interstitialAd != null) {
                logAdEvent(admobInterPlacement, "inter", admobInterPlacement, mediationAdapter, "show");
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Logger.info("AdUtils", "admob inter onAdDismissedFullScreenContent: ");
                        if (FqGame.sOnAdInterListener != null) {
                            FqGame.sOnAdInterListener.onAdClose();
                        }
                        // Clears the ad and reloads so the next call finds a fresh one. A failed
                        // show below does the same.
                        AdUtils.interstitialAd = null;

                        loadAdmobInterstitial(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Logger.error("AdUtils", "admob inter onAdFailedToShowFullScreenContent: " + adError);
                        AdUtils.interstitialAd = null;
                        loadAdmobInterstitial(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.info("AdUtils", "admob inter onAdShowedFullScreenContent: ");
                    }
                });
                interstitialAd.show(activity);
            } else {
                ToastUtils.showShortToast("The interstitial ad wasn't ready yet.");
            }
        }
    }

    /**
     * Clears the admob flag because loading this banner replaces the admob banner in the shared
     * container. The admob banner must then load again before it can show.
     */
    public static void showFbBanner(Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
            admobBannerLoaded = false;
            bannerClosed = false;

            // A banner that is already loaded is made visible again and its show is logged here.
            // Otherwise a fresh load makes it visible from its load callback.
            if (fbBannerLoaded) {
                FloatingAdView.get().setVisibility(true);
                logAdEvent(fbBannerPlacement, "banner", fbBannerPlacement, "facebook", "show");
            } else {
                loadFbBanner(activity);
            }
        }
    }

    /**
     * Mirror of showFbBanner for the Mobile Ads banner, clearing the Facebook flag instead.
     */
    public static void showAdmobBanner(Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
            fbBannerLoaded = false;
            bannerClosed = false;

            if (admobBannerLoaded) {
                FloatingAdView.get().setVisibility(true);
                logAdEvent(admobBannerPlacement, "banner", admobBannerPlacement, "admob", "show");
            } else {
                loadAdmobBanner(activity);
            }

        }
    }

    /**
     * Must run before any load or show, because the placement IDs are empty until now. If the
     * rewarded placement is not valid, it stops after reading the IDs. In that case no privacy
     * flags are set, the SDK is not initialized and nothing is preloaded.
     */
    public static void initAds(final Activity activity) {
        if (isAdAvailable && !IpUtils.isCN) {
            admobBannerPlacement = activity.getString(AppUtils.getResourceId("fqad_admob_banner_placement", "string"));
            admobInterPlacement = activity.getString(AppUtils.getResourceId("fqad_admob_inter_placement", "string"));
            admobRewardPlacement = activity.getString(AppUtils.getResourceId("fqad_admob_reward_placement", "string"));
            fbBannerPlacement = activity.getString(AppUtils.getResourceId("fqad_fb_banner_placement", "string"));
            if (!AppUtils.isValidString(admobRewardPlacement)) {
                return;
            }
            // Privacy consent settings for the mediation networks
            MetaData gdprMetaData = new MetaData(activity);
            // Consent values are fixed for every user: consent granted and do-not-sell on. With
            // doNotSell true, "privacy.consent" is set to false.
            boolean hasUserConsent = true;
            gdprMetaData.set("gdpr.consent", hasUserConsent);
            gdprMetaData.commit();

            MetaData ccpaMetaData = new MetaData(activity);
            boolean doNotSell = true;
            ccpaMetaData.set("privacy.consent", !doNotSell);
            ccpaMetaData.commit();

            // LevelPlay receives the same fixed consent and do-not-sell choices.
            LevelPlay.setConsent(true);
            LevelPlay.setMetaData("do_not_sell", "true");

            AppLovinPrivacySettings.setHasUserConsent(true, activity);
            // AppLovin receives the same fixed consent and do-not-sell values, and its ads are set
            // to play muted.
            AppLovinPrivacySettings.setDoNotSell(true, activity);AppLovinSdk.getInstance(activity)
                    .getSettings().setMuted(true);

            //1.初始化
            MobileAds.initialize(activity, initializationStatus -> {
                Logger.info("AdUtils", "initialize: " + initializationStatus.getAdapterStatusMap());
                // Preloading waits for SDK initialization to finish, so the first full-screen ads
                // can become ready only after this callback runs.
                loadAdmobReward(activity);
                loadAdmobInterstitial(activity);
            });
        }
    }

    /**
     * Events without extra detail send an empty value.
     */
    private static void logAdEvent(String placement, String adType, String adUnit, String adapter, String event) {
        sendAdEvent(placement, adType, adUnit, adapter, event, "");
    }

    private static void sendAdEventWithValue(String placement, String adType, String adUnit, String adapter, String event, String value) {
        sendAdEvent(placement, adType, adUnit, adapter, event, value);
    }

    /**
     * The request goes out through RetrofitUtils, and the observer ignores both the response and
     * any error. A failed report is therefore lost without notice.
     */
    private static void sendAdEvent(String placement, String adType, String adUnit, String adapter, String event, String value) {
        RetrofitUtils.getInstance().sendAdAction(ApiRequestBuilder.getInstance().submitAdInfo(placement, adType, adUnit, adapter, event, value), new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> jsonObjectResultContent) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /***用于接收广告展示后的收入信息*/
    static void onPaidEvent(AdValue adValue) {
        reportAdRevenue(adValue);
    }

    /**
     * Logs each paid event as Ad_Impression_Revenue in USD and adds it to a stored running total.
     * Once that total reaches one cent, it is logged as Total_Ads_Revenue_001 and reset.
     */
    private static void reportAdRevenue(AdValue adValue) {
        // This value is kept when the precision code matches none of the four known constants.
        String precisionType = "Invalid";
        Bundle params = new Bundle();
        // Converts micros to dollars, so 2500 micros gives 0.0025.
        double valueUSD = adValue.getValueMicros() / 1000000d;
        params.putDouble("value", valueUSD);
        params.putString("currency", "USD");

        switch (adValue.getPrecisionType()) {
            case AdValue.PrecisionType.UNKNOWN:
                precisionType = "UNKNOWN";
                break;
            case AdValue.PrecisionType.ESTIMATED:
                precisionType = "ESTIMATED";
                break;
            case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                precisionType = "PUBLISHER_PROVIDED";
                break;
            case AdValue.PrecisionType.PRECISE:
                precisionType = "PRECISE";
                break;
            default:
                break;
        }
        params.putString("precisionType", precisionType);
        FqGame.mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", params);

        // The cache is a float, and the += below narrows the double sum back to float.
        float cacheCount = PreferenceCache.getInstance().getTaichiCache();
        cacheCount += valueUSD;
        // Example: a stored 0.008 plus 0.0025 gives 0.0105, which passes the threshold, so 0.0105
        // is logged and the cache is reset to 0. A sum below 0.01 is only stored.
        if (cacheCount >= 0.01) {
            Bundle totalRevenueParams = new Bundle();
            totalRevenueParams.putDouble("value", cacheCount);
            totalRevenueParams.putString("currency", "USD");
            FqGame.mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", totalRevenueParams);
            PreferenceCache.getInstance().setTaichiCache(0f);
        } else {
            PreferenceCache.getInstance().setTaichiCache(cacheCount);
        }
    }
}
