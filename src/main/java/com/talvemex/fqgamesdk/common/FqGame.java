/*
 * Static entry point that a game calls for init, login, payments, ads, sharing, analytics and
 * lifecycle forwarding. Most methods store the game's listener, or an IResult that wraps it, in a
 * public static field and then hand the request to FqGameHandler. A later call of the same kind
 * overwrites that field, so only the newest callback is kept. init and initAuto wait for
 * InstallReferrerManager to report completion before calling FqGameHandler.init, and initAuto
 * chains a successful init into autologin. onCreate must run first, because it creates the
 * FirebaseAnalytics instance that login success and commitLevel use.
 */
package com.talvemex.fqgamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.googleutils.GooglePayUtils;
import com.talvemex.fqgamesdk.login.third.GoogleSignInManager;
import com.talvemex.fqgamesdk.miutils.MiPayUtils;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.result.OnAdInterListener;
import com.talvemex.fqgamesdk.result.OnAdVideoRewardListener;
import com.talvemex.fqgamesdk.result.OnExitListener;
import com.talvemex.fqgamesdk.result.SwitchAccountListener;
import com.talvemex.fqgamesdk.utils.AdUtils;
import com.talvemex.fqgamesdk.utils.AppMetaInfo;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.InstallReferrerManager;
import com.talvemex.fqgamesdk.utils.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FqGame {

    private static final String TAG = "FQSDK_LOG";
    /**
     * Null until onCreate runs; a successful login and commitLevel dereference it without a check.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;    //Firebase分析
    /**
     * Set directly by init, or by initAuto to a wrapper that starts autologin on success.
     */
    public static IResult<String> sIResultInit;
    public static OnExitListener sOnExitListener;
    public static OnAdInterListener sOnAdInterListener;
    public static OnAdVideoRewardListener sOnAdVideoRewardListener;
    /**
     * Shared by login and autologin, so starting one replaces the wrapper of the other.
     */
    public static IResult<LoginInfo> sIResultLoginInfo;
    /**
     * Shared by pay, miPay and payPalPay: starting a second payment before the first reports
     * replaces the first callback.
     */
    public static IResult<String> sIResultPay;
    public static IResult<Boolean> sGetSubscribeType;
    public static SwitchAccountListener sSwitchAccountListener;
    /**
     * Read once, when the class is first loaded.
     */
    public static String sdkVersionName = AppMetaInfo.getInstance().getSdkVersion();
    public static String ACCOUNT_LOGIN_DIALOG_CLOSE = "ACCOUNT_LOGIN_DIALOG_CLOSE";
    /**
     * Counts calls to both login and autologin and is only used for the log line.
     */
    private static int sInvokeLoginTimes = 0;
    public static int sLoginSuccessTimes = 0;
    public static int AD_TYPE_BANNER = 1;
    public static int AD_TYPE_NATIVE = 2;
    public static int AD_TYPE_INTER = 3;
    public static int AD_TYPE_VIDEO = 4;
    public static int AD_TYPE_FB_BANNER = 5;

    /**
     * 登录接口
     *
     * @param activity 当前Activity对象
     * @param callback 回调接口
     */
    public static void autologin(Activity activity, final IResult<LoginInfo> callback) {
        // The count grows with each call, whatever its outcome; a third call logs 3.
        sInvokeLoginTimes++;
        Logger.info("FQSDK_LOGTimes", "login总次数: " + sInvokeLoginTimes);
        // Unlike login, this wrapper tolerates a null callback, but it still sets the Firebase
        // user id from result.getUid().
        sIResultLoginInfo = new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                //Firebase 添加 用户id
                mFirebaseAnalytics.setUserId(result.getUid());
                Logger.info("Fire", "设置用户ID: " + result.getUid());
            }

            @Override
            public void onFail(String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorMsg);
                }
            }
        };
        // Takes the automatic path in the handler, where login calls startLogin.
        FqGameHandler.autoLogin(activity);
    }

    public static void closeBannerAd(Activity activity) {
        FqGameHandler.closeBannerAd(activity);
    }

    public static void commitFBEvent(String eventName) {
        FqGameHandler.logFbEvent(eventName);
    }

    public static void commitFireBaseEvent(String eventName) {
        FqGameHandler.logAnalyticsEvent(eventName);
    }

    public static void commitLevel(String level) {
        Bundle bundle = new Bundle();
        // uid comes from SdkConfig.uid, not from the Firebase user id set at login. Needs
        // onCreate first, like every use of mFirebaseAnalytics.
        bundle.putString("uid", SdkConfig.uid);
        bundle.putString("level", level);
        // Logged as event "level_log" with two string parameters, uid and level.
        mFirebaseAnalytics.logEvent("level_log", bundle);
    }

    public static void commitRoleInfo(RoleInfo roleInfo) {
        FqGameHandler.uploadRoleInfo(roleInfo);
    }

    public static void exit(Activity activity, OnExitListener onExitListener) {
        // Stored before the dialog opens, so the listener is in place for whatever the dialog
        // reports.
        sOnExitListener = onExitListener;
        FqGameHandler.showExitDialog(activity);
    }


    public static String getH5GameUrl() {
        return SdkConfig.h5GameUrl;
    }

    public static void getSubscribeType(Activity activity, String gameMerMid, final IResult<Boolean> callback) {
        // The game's callback is used without a null check, so a null callback fails once a result
        // arrives.
        sGetSubscribeType = new IResult<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFail(errorMsg);
            }
        };
        // The activity argument is not passed on; only gameMerMid reaches the handler.
        FqGameHandler.querySubscribeType(gameMerMid);
    }


    public static void init(final Activity activity, final IResult<String> initCallback) {
        // Calling toString here means a null activity throws before any state is set.
        Logger.info(TAG, "init: " + activity.toString());
        // Stored before the install referrer lookup starts, so it is in place once
        // FqGameHandler.init runs in onComplete.
        sIResultInit = initCallback;
        InstallReferrerManager.getInstance().init(activity, new InstallReferrerManager.InstallCallback() {
            @Override
            public void onComplete() {
                FqGameHandler.init(activity);
            }
        });
    }

    public static void initAuto(final Activity activity, final IResult<LoginInfo> callback) {
        Logger.info(TAG, "initAuto: " + activity.toString());
        // Any init failure is reported to the game as "fail:-1", whatever message the handler
        // gave, and the success string is ignored.
        sIResultInit = new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.info(TAG, "初始化成功");
                // Login starts only after init succeeds, inside this callback.
                autologin(activity, callback);
            }

            @Override
            public void onFail(String errorMsg) {
                Logger.info(TAG, "初始化失败");
                if (callback != null) {
                    callback.onFail("fail:-1");//未初始化
                }
            }
        };
        InstallReferrerManager.getInstance().init(activity, new InstallReferrerManager.InstallCallback() {
            @Override
            public void onComplete() {
                FqGameHandler.init(activity);
            }
        });
    }

    public static boolean isLoadComplete(Activity activity, int requestCode) {
        // Returns the handler's readiness check for the given requestCode.
        return FqGameHandler.isAdReady(activity, requestCode);
    }

    public static void jumpGooglePlay(Activity activity, String url) {
        FqGameHandler.openMarket(activity, url);
    }

    /**
     * 登录接口
     *
     * @param activity 当前Activity对象
     * @param callback 回调接口
     */
    public static void login(Activity activity, final IResult<LoginInfo> callback) {
        sInvokeLoginTimes++;
        Logger.info("FQSDK_LOGTimes", "login总次数: " + sInvokeLoginTimes);
        // This wrapper calls the game's callback without a null check, unlike autologin.
        sIResultLoginInfo = new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                callback.onSuccess(result);
                //Firebase 添加 用户id
                mFirebaseAnalytics.setUserId(result.getUid());
                Logger.info("Fire", "设置用户ID: " + result.getUid());
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFail(errorMsg);
            }
        };
        FqGameHandler.startLogin(activity);
    }

    public static void logout() {
        // Goes to logoutAndExit, while the switch-account dialog's confirm goes to
        // FqGameHandler.logout.
        FqGameHandler.logoutAndExit();
    }

    /**
     * 小米支付
     *
     * @param activity    当前Activity对象
     * @param paymentInfo 支付信息
     */
    public static void miPay(Activity activity, PaymentInfo paymentInfo, final IResult<String> callback) {
        // Replaces any pending payment callback, including one from pay or payPalPay.
        sIResultPay = new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFail(errorMsg);
            }
        };
        FqGameHandler.payWithMi(activity, paymentInfo);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
        // Only the Google sign-in manager receives the result here; other request codes are passed
        // to it as well.
        GoogleSignInManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onCreate(Activity activity) {
        // The log level is taken from the string resource "fq_debug_level" before the first log
        // call in this method.
        Logger.setLogLevel(AppUtils.getContext().getString(AppUtils.getResourceId("fq_debug_level", "string")));
        Logger.info(TAG, "onCreate: ");
        //使用 Firebase 自带统计
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Logger.info("Fire", "mFirebaseAnalytics: " + mFirebaseAnalytics.toString());
    }

    public static void onDestroy(Activity activity) {
        Logger.info(TAG, "onDestroy: ");
        // Removes the floating ball that the handler shows.
        FqGameHandler.removeFloatBall();
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Logger.info(TAG, "onNewIntent: ");
    }

    public static void onPause(Activity activity) {
        Logger.info(TAG, "onPause: ");
        // Checks the interstitial ad state when the game pauses.
        AdUtils.checkInterAdState(activity);
    }

    public static void onRestart(Activity activity) {
        Logger.info(TAG, "onRestart: ");
    }

    public static void onResume(Activity activity) {
        Logger.info(TAG, "onResume: ");
        // The game must forward its own onResume here, so Google Pay and Mi Pay can resume their
        // work and the rewarded ad state gets checked.
        GooglePayUtils.getInstance().onResume(activity);
        MiPayUtils.getInstance().onResume(activity);
        AdUtils.checkRewardAdState(activity);
    }

    public static void onStart(Activity activity) {
        Logger.info(TAG, "onStart: ");
    }

    public static void onStop(Activity activity) {
        Logger.info(TAG, "onStop: ");
    }

    /**
     * 谷歌支付
     *
     * @param activity    当前Activity对象
     * @param paymentInfo 支付信息
     */
    public static void pay(Activity activity, PaymentInfo paymentInfo, final IResult<String> callback) {
        // Google path; shares sIResultPay with miPay and payPalPay.
        sIResultPay = new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFail(errorMsg);
            }
        };
        FqGameHandler.payWithGoogle(activity, paymentInfo);
    }

    /**
     * PayPal 支付
     *
     * @param activity    当前Activity对象
     * @param paymentInfo 支付信息
     */
    public static void payPalPay(Activity activity, PaymentInfo paymentInfo, final IResult<String> callback) {
        // PayPal path; a pay or miPay call made before this one reports will take over
        // sIResultPay.
        sIResultPay = new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onFail(errorMsg);
            }
        };
        FqGameHandler.payWithPayPal(activity, paymentInfo);
    }

    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        // Only stored here; switchAccount does not take a listener itself.
        sSwitchAccountListener = switchAccountListener;
    }

    public static void shareFaceBookBitmap(Activity activity, Bitmap bitmap) {
        FqGameHandler.sharePhoto(activity, bitmap);
    }

    public static void shareFaceBookUrl(Activity activity, String quote, String url) {
        // The handler takes url before quote, the reverse of this method's parameter order.
        FqGameHandler.shareLink(activity, url, quote);
    }

    public static void showBannerAd(Activity activity) {
        FqGameHandler.showBannerAd(activity);
    }

    public static void showFbBannerAd(Activity activity) {
        FqGameHandler.showFbBannerAd(activity);
    }

    public static void showInterstitial(Activity activity, OnAdInterListener onAdInterListener) {
        // Stored before the ad is requested, so the handler can reach it as soon as the ad
        // reports.
        sOnAdInterListener = onAdInterListener;
        FqGameHandler.showInterstitial(activity);
    }

    public static void showRewardedVideo(Activity activity, OnAdVideoRewardListener onAdVideoRewardListener) {
        // Stored before the video is requested; a second call replaces the first listener.
        sOnAdVideoRewardListener = onAdVideoRewardListener;
        FqGameHandler.showRewardedVideo(activity);
    }

    public static void switchAccount() {
        // Starts the handler's switch-account flow; set a listener with setSwitchAccountListener
        // beforehand.
        FqGameHandler.startSwitchAccount();
    }

    public static void vibration(Activity activity, long time) {
        // The duration is passed through unchanged.
        FqGameHandler.vibrate(activity, time);
    }

    public static void commitFBEvent(String eventName, Bundle bundle) {
        // With a bundle the Facebook event goes to logFbEventWithBundle; the one-argument form
        // uses logFbEvent.
        FqGameHandler.logFbEventWithBundle(eventName, bundle);
    }

    public static void commitFireBaseEvent(String eventName, Bundle bundle) {
        // With a bundle the event goes to logFirebaseEvent, while the one-argument form goes to
        // logAnalyticsEvent.
        FqGameHandler.logFirebaseEvent(eventName, bundle);
    }
}
