/*
 * Static state and entry logic behind the SDK's calls: it records the host activity, starts the
 * init screen and the analytics and ad setup, and keeps the initialized and loggedIn flags that
 * gate login, payment, role upload and account switching. Results from the init, login, pay and
 * subscription flows arrive through the four public ICallBack fields. These update that state and
 * then forward to the listener the game registered on FqGame, skipping it when that listener is
 * null. A successful login sets the uid, builds or resets the float ball and starts a repeating
 * play-time report, while logout clears credentials, signs out of Google and Facebook and hides
 * the ball. The remaining methods wrap Facebook and Firebase event logging, Facebook sharing,
 * store links, vibration and ad display, and several of them do nothing when their logger or login
 * precondition is missing.
 */
package com.talvemex.fqgamesdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.talvemex.fqgamesdk.ball.ACFloatBall;
import com.talvemex.fqgamesdk.ball.view.FloatBallManager;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultGetSubscribeBody;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.googleutils.GooglePayUtils;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.login.AutoLoginActivity;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.miutils.MiPayUtils;
import com.talvemex.fqgamesdk.result.ICallBack;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.result.OnExitListener;
import com.talvemex.fqgamesdk.result.SwitchAccountListener;
import com.talvemex.fqgamesdk.utils.AdUtils;
import com.talvemex.fqgamesdk.utils.AdjustUtils;
import com.talvemex.fqgamesdk.utils.ActivityStack;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.AppsFlyerHelper;
import com.talvemex.fqgamesdk.utils.IpUtils;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.PayPalLauncher;
import com.talvemex.fqgamesdk.utils.PreferenceCache;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.TenjinHelper;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Handler for the FqGame SDK.
 *
 */
public final class FqGameHandler {

    /**
     * Set only by initCallback. startLogin and autoLogin refuse to open their screens until it is
     * true, and a failed init sets it back to false.
     */
    private static boolean initialized = false;
    /**
     * Host activity given to init. The float ball is attached to it and the region callback uses
     * it to reach the UI thread, so init must have run before a login succeeds.
     */
    public static Activity activity;
    /**
     * True between a login success and the next logout or login failure. It gates payments, role
     * upload, account switching, subscription queries, the float ball and each play-time report.
     */
    private static boolean loggedIn = false;
    /**
     * Created by the first share call with that call's activity and reused afterwards, even when
     * later shares pass a different activity.
     */
    private static ShareDialog shareDialog;
    /**
     * Null until the first successful login with floating enabled, and null again after
     * removeFloatBall.
     */
    private static ACFloatBall floatBall;

    /**
     * Created in init only when a usable Facebook app id resource is found. While it is null,
     * every Facebook logging method in this class skips its event.
     */
    private static AppEventsLogger appEventsLogger;

    /**
     * On success it marks the SDK ready, forwards the message to the game's init listener and only
     * then runs the retention check, so retention is evaluated once per successful init.
     */
    public static ICallBack<String> initCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String s) {
            initialized = true;
            IResult<String> sIResultInit = FqGame.sIResultInit;
            if (null != sIResultInit) {
                sIResultInit.onSuccess(s);
            }
            FqGameHandler.afterInit();
        }

        @Override
        public void onFail(String error) {
            initialized = false;
            IResult<String> sIResultInit = FqGame.sIResultInit;
            if (null != sIResultInit) {
                sIResultInit.onFail(error);
            }
        }
    };

    public static ICallBack<LoginInfo> loginCallback = new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo info) {
            SdkConfig.uid = info.getUid();
            // loggedIn must be true before startPlayTimer runs, because that method returns early
            // otherwise. SdkConfig.uid is set first so the float ball and later requests see the new
            // uid.
            loggedIn = true;
            refreshFloatBall();
            startPlayTimer();
            IResult<LoginInfo> sIResultLoginInfo = FqGame.sIResultLoginInfo;
            if (null != sIResultLoginInfo) {
                sIResultLoginInfo.onSuccess(info);
            }

            // Log login event to AppsFlyer
            AppsFlyerHelper.logLogin();
            // Log login event to Adjust
            AdjustUtils.trackLogin();
            // Log login event to Tenjin
            TenjinHelper.trackLogin();
            
            // Incremented after the game's listener and the trackers have run, so the listener
            // still sees the count from before this login.
            FqGame.sLoginSuccessTimes++;
            Logger.info("FqGameTimes", "登录成功次数: " + FqGame.sLoginSuccessTimes + "uid:" +info.getUid());
        }

        @Override
        public void onFail(String error) {
            // A failed login clears the flag without touching the SdkConfig credentials or the
            // float ball. Only the logout paths reset those.
            loggedIn = false;
            IResult<LoginInfo> sIResultLoginInfo = FqGame.sIResultLoginInfo;
            if (null != sIResultLoginInfo) {
                sIResultLoginInfo.onFail(error);
            }
        }
    };

    /**
     * Forwards payment results unchanged to FqGame.sIResultPay. No state in this class changes on
     * a payment.
     */
    public static ICallBack<String> payCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String s) {
            IResult<String> sIResultPay = FqGame.sIResultPay;
            if (null != sIResultPay) {
                sIResultPay.onSuccess(s);
            }
        }

        @Override
        public void onFail(String error) {
            IResult<String> sIResultPay = FqGame.sIResultPay;
            if (null != sIResultPay) {
                sIResultPay.onFail(error);
            }
        }
    };

    /**
     * Fed by querySubscribeType. True means the server reported status 1 and false means any other
     * status. onFail carries the server message or the network error text.
     */
    public static ICallBack<Boolean> subscribeCallback = new ICallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
            IResult<Boolean> sGetSubscribeType = FqGame.sGetSubscribeType;
            if (null != sGetSubscribeType) {
                sGetSubscribeType.onSuccess(aBoolean);
            }
        }

        @Override
        public void onFail(String error) {
            IResult<Boolean> sGetSubscribeType = FqGame.sGetSubscribeType;
            if (null != sGetSubscribeType) {
                sGetSubscribeType.onFail(error);
            }
        }
    };

    /**
     * Starts InitActivity before the analytics and region work below. initialized stays false
     * until initCallback.onSuccess runs.
     */
    protected static void init(Activity context) {
        //总入口
        FqGameHandler.activity = context;
        // 先启动活动
        context.startActivity(new Intent(context, InitActivity.class));
        Logger.info("FqGameHandler", "init: startActivity");

        // A resource holding the literal text null is treated like a missing id. With no usable
        // id, both the deferred app link fetch and the Facebook event logger are skipped.
        String appid=context.getString(AppUtils.getResourceId("facebook_app_id","string"));
        Logger.error("FQSDK_LOG", "facebook_app_id:"+appid);
        if (appid != null && !appid.equals("null")) {
            AppLinkData.fetchDeferredAppLinkData(
                    context,
                    appid,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            // The deferred link is only logged, and nothing in this class acts on
                            // it.
                            Logger.error("FQSDK_LOG", "AppLinkData.fetchDeferredAppLinkData" + ":" + (null == appLinkData ? "null" : appLinkData.getAppLinkData().toString()));
                        }

                    }
            );
            appEventsLogger = AppEventsLogger.newLogger(context);
        }

        // 统计初始化：AppsFlyer、Adjust、Tenjin
        AppsFlyerHelper.init(context.getApplicationContext());
        AdjustUtils.init(context.getApplicationContext());
        TenjinHelper.init(context.getApplicationContext());

        IpUtils.detectRegion(new IpUtils.IpCallback() {
            @Override
            public void onResult(boolean isChina) {
                // Ads are initialized only outside mainland China. The callback arrives off the
                // main thread, so the work is posted to the UI thread through the activity stored
                // above.
                if (!isChina) {
                    // Initialize ads on the main thread
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdUtils.initAds(context);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called only from initCallback.onSuccess, after the game's init listener has been notified.
     */
    static void afterInit() {
        reportRetention();
    }

    /**
     * Opens the login screen with false as its flag. Before init succeeds it shows a localized
     * toast instead, and the login listener is not called.
     */
    protected static void startLogin(Activity context) {
        if (initialized) {
            context.startActivity(LoginActivity.newIntent(context,false));
        } else {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_init_first","string")));
        }
    }
    /**
     * Unlike logoutAndExit, this runs even when no one is logged in and notifies the
     * switch-account listener's onLogout. The float ball is only hidden, not released, so the next
     * login resets the same instance.
     */
    protected static void logout(){
        loggedIn=false;
        clearLoginState();
        hideFloatBall();
        SwitchAccountListener sSwitchAccountListener = FqGame.sSwitchAccountListener;
        if (null != sSwitchAccountListener) {
            sSwitchAccountListener.onLogout();
        }
    }
    /**
     * Clears the same state as logout but never calls the switch-account listener; it only tells
     * the player through a toast. When no one is logged in, it changes nothing.
     */
    protected static void logoutAndExit(){
        if (loggedIn) {
            loggedIn=false;
            clearLoginState();
            hideFloatBall();
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_login_exit","string")));
        } else {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_login_first","string")));
        }
    }

    /**
     * Starts at most one repeating task per process. timerStarted is never reset, so after a
     * logout and a new login the same task keeps running and simply skips its reports while
     * loggedIn is false.
     */
    public static void startPlayTimer() {
        // when receive login success callback...
        if (!loggedIn) {
            return;
        }

        // The resource is used as milliseconds by Timer.schedule and must be positive, because a
        // zero or negative period makes schedule throw. Each tick reports playTime / 1000 whole
        // seconds: for example, 300000 gives a report of 300 every five minutes, and 1500 would
        // report 1.
        final int playTime = AppUtils.getIntegerRes(AppUtils.getResourceId("user_play_time","integer"));
        if (!timerStarted) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (loggedIn) {
                        saveUserPlayTime(String.valueOf(playTime / 1000));
                    }
                }
            };
            // The first report comes after one full interval, not at login. The task runs on the
            // Timer's own background thread.
            playTimer.schedule(timerTask, playTime, playTime);
            timerStarted = true;
        }
    }

    /**
     * A single non-daemon Timer shared by every login. Nothing in this class cancels it.
     */
    private static Timer playTimer = new Timer();
    private static boolean timerStarted = false;

    /**
     * Sends the duration string to the server and only logs the reply or error. loggedIn is
     * checked again here because the timer thread can fire just after a logout.
     */
    private static void saveUserPlayTime(String duration) {
        if (loggedIn) {
            RetrofitUtils.getInstance().saveTime(ApiRequestBuilder.getInstance().saveTime(duration), new Observer<ResultContent<JSONObject>>() {

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(ResultContent<JSONObject> resultContent) {
                    Logger.info("saveUserPlayTime:" + new Gson().toJson(resultContent));
                }

                @Override
                public void onError(Throwable t) {
                    t.printStackTrace();
                    Logger.error("onError:" + t);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Shows the ball only when floating is enabled, a login has built the ball and the user is
     * still logged in. Otherwise the call does nothing.
     */
    public static void showFloatBall() {
        if (!SdkConfig.floatDisabled) {
            if (null != floatBall) {
                if (loggedIn) {
                    floatBall.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the ball without releasing it, so refreshFloatBall reuses the same instance on the
     * next login.
     */
    public static void hideFloatBall() {
        if (null != floatBall) {
            floatBall.setVisibility(View.GONE);
        }
    }

    private static void refreshFloatBall() {
        if (SdkConfig.floatDisabled) {
            return;
        }
        // The ball is created once and attached to the activity given at init; later logins only
        // reset it. removeFloatBall nulls it, so the next login rebuilds it. floatDisabled (set by
        // the server at init) suppresses the ball entirely.
        if (null == floatBall) {
            FloatBallManager.getInstance().attachToActivity(activity);
            floatBall = new ACFloatBall(activity);
        } else {
            floatBall.reset();
        }
    }

    /**
     * Releases the ball's resources and drops the reference. The exit dialog calls this when the
     * player confirms.
     */
    public static void removeFloatBall() {
        if (floatBall != null) {
            floatBall.release();
            floatBall = null;
        }
    }

    /**
     * Shorthand that logs a Facebook event with no parameters.
     */
    public static void logFbEvent(String eventType) {
        logFbEventWithBundle(eventType, null);
    }
    /**
     * A null bundle selects the parameterless overload. When init found no Facebook app id, the
     * call is dropped.
     */
    public static void logFbEventWithBundle(String eventType, Bundle bundle) {
        if (null == appEventsLogger) {
            return;
        }
        if (bundle == null) {
            appEventsLogger.logEvent(eventType);
        } else {
            appEventsLogger.logEvent(eventType, bundle);
        }
    }
    /**
     * Despite its name, this logs to Firebase, with an empty bundle.
     */
    public static void logAnalyticsEvent(String eventType) {
        logFirebaseEvent(eventType, null);
    }
    /**
     * Returns silently until FqGame holds a Firebase instance. A null bundle is replaced by an
     * empty one before logging.
     */
    public static void logFirebaseEvent(String eventType, Bundle bundle) {
        if (null == FqGame.mFirebaseAnalytics) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        FqGame.mFirebaseAnalytics.logEvent(eventType, bundle);
    }

    /**
     * Empties the token, user name and uid, then signs out of both third-party login providers.
     */
    private static void clearLoginState() {
        SdkConfig.token = "";
        SdkConfig.userName = "";
        SdkConfig.uid = "";

        // Sign out from Google account
        com.talvemex.fqgamesdk.login.third.GoogleSignInManager.getInstance().signOut();
        // Log out from Facebook
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    /**
     * Starts the switch-account dialog activity from the application context. Android requires
     * FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context, which is why the flag is
     * set.
     */
    protected static void startSwitchAccount() {
        if (loggedIn) {

            Intent intent = new Intent();

            intent.setClass(AppUtils.getContext(), FqDialogActivityForSwitchAccount.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AppUtils.getContext().startActivity(intent);

        } else {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_login_first","string")));
        }
    }

    /**
     * The exit proceeds only when the game registered an OnExitListener: that listener is told
     * first, then the float ball is released and the activity stack is closed. With no listener,
     * confirming only dismisses the dialog, and cancel always just dismisses it.
     */
    protected static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(AppUtils.getResourceId("are_you_sure_quit_game","string")).setPositiveButton(AppUtils.getResourceId("confirm_exit","string"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OnExitListener sOnExitListener = FqGame.sOnExitListener;
                if (null != sOnExitListener) {
                    sOnExitListener.onExit();
                    FqGameHandler.removeFloatBall();
                    ActivityStack.getInstance().exitApp(activity);
                }
            }
        }).setNegativeButton(AppUtils.getResourceId("cancel_exit","string"), null).create().show();
    }

    /**
     * Sends role data only for a logged-in user. The reply is logged, errors are ignored, and no
     * listener hears the outcome.
     */
    protected static void uploadRoleInfo(RoleInfo roleInfo) {
        if (loggedIn) {
            RetrofitUtils.getInstance().sendServer(ApiRequestBuilder.getInstance().sendServerInfo(roleInfo), new Observer<ResultContent<JSONObject>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<JSONObject> resultContent) {
                    Logger.info("", "resultContent:" + resultContent);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_login_first", "string")));

        }
    }

    /**
     * All three payment entry points share the same gate. When no one is logged in they show a
     * toast and never reach the payment flow, so the pay listener gets no callback.
     */
    protected static void payWithPayPal(Activity context, PaymentInfo paymentInfo) {
        if (loggedIn) {
            PayPalLauncher.launchPayPal(context,paymentInfo);
        } else {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_login_first", "string")));
        }
    }
    protected static void payWithMi(Activity context, PaymentInfo paymentInfo) {
        if (loggedIn) {
            MiPayUtils.getInstance().pay(context,paymentInfo);
        } else {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_login_first", "string")));
        }
    }
    protected static void payWithGoogle(Activity context, PaymentInfo paymentInfo) {
        if (loggedIn) {
            GooglePayUtils.getInstance().pay(context, paymentInfo);
        } else {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_login_first", "string")));
        }
    }

    /**
     * The first call ever only records the install time and reports nothing. On later inits it
     * logs one Facebook standard event for the day-two window and another for the day-seven
     * window, and preference flags stop either from repeating. An init outside both windows logs
     * nothing.
     */
    private static void reportRetention() {

        if (PreferenceCache.getInstance().getInstallTime() == 0) {
            PreferenceCache.getInstance().saveInstallTime();
            return;
        } else {
            // 安装日以外的天
            if (AppUtils.isInstalledOneToTwoDaysAgo()) {
                if (!PreferenceCache.getInstance().isD2Retained()) {
                    Logger.info("FQSDK_LOG", "commitFbD2Retention");
                    logFbEvent( AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
                    PreferenceCache.getInstance().markD2Retention();
                }
            }

            if (AppUtils.isInstalledSixToSevenDaysAgo()) {
                if (!PreferenceCache.getInstance().isD7Retained()) {
                    Logger.info("FQSDK_LOG", "commitFbD7Retention");
                    logFbEvent( AppEventsConstants.EVENT_NAME_ADDED_TO_CART);
                    PreferenceCache.getInstance().markD7Retention();
                }
            }
        }

    }

    /**
     * Does nothing when no one is logged in, so the subscription listener is never called in that
     * case.
     */
    public static void querySubscribeType(String productCode) {
        if (loggedIn) {
            RetrofitUtils.getInstance().getSubscribeType(ApiRequestBuilder.getInstance().getSubscribe(productCode), new Observer<ResultContent<ResultGetSubscribeBody>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<ResultGetSubscribeBody> resultGetSubscribeBodyResultContent) {
                    Logger.info("getSubscribeType:" + new Gson().toJson(resultGetSubscribeBodyResultContent));
                    // A reply counts as success only with response code 00000. Status 1 then maps
                    // to true and any other status to false, while any other code passes the
                    // server message to onFail.
                    if ("00000".equals(resultGetSubscribeBodyResultContent.getHead().getResponseCode())) {
                        if (resultGetSubscribeBodyResultContent.getBody().getStatus().equals("1")) {
                            subscribeCallback.onSuccess(true);
                        } else {
                            subscribeCallback.onSuccess(false);
                        }
                    } else {
                        subscribeCallback.onFail(resultGetSubscribeBodyResultContent.getHead().getResponseMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    Logger.error("onError:" + e);
                    // Network or parsing failures reach the listener as the exception message,
                    // which may be null.
                    subscribeCallback.onFail(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * value becomes the event's value to sum, and the boolean is stored as 1 or 0. The bundle is
     * built even when no Facebook logger exists, in which case nothing is sent.
     */
    public static void logInitiatedCheckout(String contentId, String contentTitle, String contentType, String currency, String description, String iapProductType, int numItems, boolean paymentInfoAvailable, String transactionDate, double value){
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", contentId);
        bundle.putString("fb_currency", currency);
        bundle.putString("fb_content_title", contentTitle);
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_description", description);
        bundle.putString("fb_iap_product_type", iapProductType);
        bundle.putInt("fb_num_items", numItems);
        bundle.putInt("fb_payment_info_available", paymentInfoAvailable ? 1 : 0);
        bundle.putString("fb_transaction_date", transactionDate);
        if (appEventsLogger != null) {
            FqGameHandler.appEventsLogger.logEvent("fb_mobile_initiated_checkout", value, bundle);
        }
    }
    /**
     * The Facebook registration event is sent only while AppsFlyer reports not ready. The Firebase
     * sign-up event is sent whenever Firebase is available, and the two checks are independent.
     */
    public static void logCompleteRegistration(String registrationMethod) {
        if (appEventsLogger != null) {
            if (!AppsFlyerHelper.isReady()) {
                Logger.info("FQSDK_LOG", "logCompleteRegistrationEvent: " + registrationMethod);
                Bundle bundle = new Bundle();
                bundle.putString("fb_registration_method", registrationMethod);
                appEventsLogger.logEvent("fb_mobile_complete_registration", bundle);
            }
        }

        if (FqGame.mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.METHOD, registrationMethod);
            FqGame.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
            Logger.info("Fire", "logCompleteRegistrationEvent: " + registrationMethod);
        }
    }
    /**
     * Sends a Facebook purchase with the full parameter set and a Firebase purchase with only
     * currency, value and a fixed affiliation. When the Facebook logger exists,
     * Currency.getInstance throws for a code that is not a valid ISO 4217 currency, and that stops
     * the method before the Firebase event.
     */
    public static void logPurchase(String contentId, String contentTitle, String contentType, String currency,
                             String description, String iapProductType, String purchaseTime, double price,
                             String iapProductPackageName, String iapProductDescription, String iapProductId,
                             String iapPurchaseToken, String transactionId) {
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        bundle.putString("fb_content_title", contentTitle);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        bundle.putString("fb_iap_product_type", iapProductType);
        bundle.putString("fb_transaction_date", purchaseTime);
        bundle.putString("fb_iap_package_name", iapProductPackageName);
        bundle.putString("fb_iap_product_description", iapProductDescription);
        bundle.putString("fb_iap_product_id", iapProductId);
        bundle.putString("fb_iap_product_title", contentTitle);
        bundle.putString("fb_iap_purchase_time", purchaseTime);
        bundle.putString("fb_iap_purchase_token", iapPurchaseToken);
        bundle.putString("fb_transaction_id", transactionId);
        
        if (appEventsLogger != null) {
            FqGameHandler.appEventsLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency),bundle);
        }
        if (null != FqGame.mFirebaseAnalytics) {
            Bundle firebaseBundle = new Bundle();

            firebaseBundle.putString(FirebaseAnalytics.Param.AFFILIATION, "Google online store");
            firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);

            // BigDecimal.valueOf goes through the double's string form, so the logged value equals
            // price: for example, 4.99 stays 4.99.
            firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, BigDecimal.valueOf(price).doubleValue());
            FqGame.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, firebaseBundle);
            Logger.info("Firebase", "purchase: " + firebaseBundle);
        }
    }
    /**
     * Shares a bitmap through the Facebook share dialog when the device can show photo content.
     * Otherwise a long toast is shown and nothing is shared.
     */
    protected static void sharePhoto(Activity context, Bitmap bitmap) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
            if (null == shareDialog) {
                shareDialog = new ShareDialog(context);
            }
            shareDialog.show(content);
        } else {

            ToastUtils.showLongToast(AppUtils.getString(AppUtils.getResourceId("fb_share_error", "string")));
        }
    }
    /**
     * Reuses the dialog the same way sharePhoto does. The title travels as the share quote, and
     * link is parsed as a URI.
     */
    protected static void shareLink(Activity context, String link, String title) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setQuote(title)
                    .build();
            if (null == shareDialog) {
                shareDialog = new ShareDialog(context);
            }
            shareDialog.show(content);
        } else {

            ToastUtils.showLongToast(AppUtils.getString(AppUtils.getResourceId("fb_share_error", "string")));
        }
    }
    /**
     * Gated on init like startLogin, but opens the auto-login screen instead.
     */
    protected static void autoLogin(Activity context) {
        if (initialized) {
            context.startActivity(AutoLoginActivity.newIntent(context));
        } else {
            ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("please_init_first","string")));
        }
    }
    /**
     * Passes type unchanged to AdUtils and returns its answer.
     */
    public static boolean isAdReady(Activity context, int type) {
        return AdUtils.isAdTypeReady( context, type);
    }
    /**
     * duration is in milliseconds, as Vibrator.vibrate(long) expects.
     */
    public static void vibrate(Activity context, long duration) {
        Vibrator vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }
    /**
     * Tries the Play Store app first. If starting it throws, for example because that app is
     * absent, the same id is opened as a web URL. An empty or null id opens nothing and throws
     * nothing.
     */
    public static void openMarket(final Activity context, final String applicationId) {
        try {
            if (!TextUtils.isEmpty(applicationId)) {
                // 尝试用市场应用打开
                Uri uri = Uri.parse("market://details?id=" + applicationId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 无法用市场应用打开，尝试用浏览器打开
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }
    /**
     * Banner, interstitial and rewarded video display below are delegated entirely to AdUtils.
     */
    public static void showBannerAd(Activity context) {
        AdUtils.showAdmobBanner(context);

    }

    public static void closeBannerAd(Activity context) {
        AdUtils.closeBannerAd(context);
    }
    public static void showFbBannerAd(Activity context) {
        AdUtils.showFbBanner(context);
    }
    public static void showInterstitial(Activity context) {
        AdUtils.showAdmobInterstitial(context);
    }
    public static void showRewardedVideo(Activity context) {
        AdUtils.showRewardedVideo( context);
    }
}
