/*
 * Runs SDK start-up behind a splash screen. onCreate stores the device and Android ids, starts a
 * background advertising id lookup that ends by calling init, and plays a splash animation. init
 * sends the init request and turns the response into success or failure on
 * FqGameHandler.initCallback. On the way it may open a browser, show an update dialog or start the
 * H5 game page, and it copies server settings into static SdkConfig fields. The activity closes
 * only once both the init outcome and the splash end have set their flags. It also registers
 * app-wide lifecycle callbacks that show or hide the float ball and attach a floating ad on each
 * resumed activity.
 */
package com.talvemex.fqgamesdk.init;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.talvemex.fqgamesdk.ball.FloatBallActivity;
import com.talvemex.fqgamesdk.ball.FloatBallLandscapeActivity;
import com.talvemex.fqgamesdk.base.BaseActivity;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultInitBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.utils.AdUtils;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AdjustUtils;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.DeviceUtils;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.adview.FloatingAdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Back is ignored here, so the activity closes only through finishIfReady.
 */
public class InitActivity extends BaseActivity {

    public static boolean debugMode = false;
    /**
     * Each flag is set by its own path, the init outcome or the end of the splash animation.
     * finishIfReady needs both before it closes the activity.
     */
    private boolean initFinished = false, splashFinished = false;
    /**
     * Holds the class names of the activities declared in this app's manifest, filled by
     * loadActivityNames. It stays empty if the package lookup fails.
     */
    private List<String> manifestActivities;
    /**
     * Names of declared activities on which the float ball is still hidden.
     */
    private List<String> ballHiddenActivities;
    /**
     * Class names of activities that never get the floating ad attached when they resume.
     */
    private List<String> adActivities = new ArrayList<>();
    /**
     * Static so that a later InitActivity can unregister the callbacks of an earlier one before
     * registering its own.
     */
    private static Application.ActivityLifecycleCallbacks registeredCallbacks;

    /**
     * Called from both completion paths, so whichever finishes second closes the activity. The
     * isFinishing check keeps finish from being requested twice.
     */
    private void finishIfReady() {
        if (!isFinishing() && initFinished && splashFinished) {
            finish();
        }
    }

    /**
     * Reports success with a localized message, then marks init done. Update dialog buttons also
     * reach here.
     */
    private void onInitSuccess() {
        FqGameHandler.initCallback.onSuccess(AppUtils.getString(AppUtils.getResourceId("init_success", "string")));
        initFinished = true;
        finishIfReady();
    }

    /**
     * onError calls this before retrying, so the callback can first get a failure and later, if
     * the retry answers, a second outcome.
     */
    private void onInitFail() {
        FqGameHandler.initCallback.onFail(AppUtils.getString(AppUtils.getResourceId("init_fail", "string")));
        initFinished = true;
        finishIfReady();
    }

    /**
     * Limits retryInit to one extra init call. It is set inside the delayed task rather than when
     * the task is posted.
     */
    private boolean initRetried = false;

    /**
     * Waits one second, then runs init again on the UI thread. Once that retry has run, later
     * calls return at once.
     */
    private void retryInit() {
        if (initRetried) {
            return;
        }
        Logger.error("FQSDK_LOG", "retryInit");
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            initRetried = true;
            runOnUiThread(this::init);
        }, 1000);

    }

    /**
     * Runs on the UI thread once the advertising id lookup has ended, so SdkConfig.deviceId
     * already holds its final value when the request is built.
     */
    private void init() {
        // RetrofitUtils subscribes this observer to the request built by ApiRequestBuilder.
        // onSubscribe and onComplete are empty, so only onNext and onError decide the outcome.
        RetrofitUtils.getInstance().init(ApiRequestBuilder.getInstance().initSdk(), new Observer<ResultContent<ResultInitBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultInitBody> body) {
                String res = body.getHead().getResponseCode();
                // Any code other than these two fails init like a ban, without the ban toast.
                switch (res) {
                    // This is the only success code. handleInitResult picks the final outcome,
                    // then setPaymentInfo runs with whatever td ids applyInitConfig may have just
                    // set.
                    case "00000":
                        handleInitResult(body.getBody());
                        setPaymentInfo(InitActivity.this);
                        break;
                    // A banned player sees a toast before init is reported as failed.
                    case "30046":
                        ToastUtils.showShortToastRes(AppUtils.getResourceId("player_is_banned", "string"));
                        onInitFail();
                        break;
                    default:
                        onInitFail();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {

                e.printStackTrace();

                // A network or parsing error reports failure at once and then schedules a single
                // retry. A successful retry reports its own outcome afterwards.
                onInitFail();
                retryInit();
                Logger.error("FQSDK_LOG", "onError: 回调初始化失败 = " + e);
            }

            @Override
            public void onComplete() {
            }
        });

        Logger.info("FQSDK_LOG", "init: 发送了Https请求");
    }

    /**
     * The checks run in a fixed order: closed game, forced update, optional update, then the H5
     * redirect. The first one that matches ends the method. For example, closeState "1" together
     * with updateState "2" opens closeUrl and fails, and no dialog is shown.
     */
    private void handleInitResult(ResultInitBody body) {
        // 判断游戏是否开启
        if ("1".equals(body.getCloseState())) {
            openUrlInBrowser(body.getCloseUrl());
            onInitFail();
            return;
        }
        // 判断游戏是否需要强制更新
        if ("2".equals(body.getUpdateState())) {
            // A forced update applies no config and reports nothing until the button is pressed.
            // Back is ignored and the dialog cannot be cancelled, so the activity stays open
            // behind it.
            showForceUpdateDialog(body.getUpdateUrl());
            return;
        }
        // 判断游戏是否需要升级
        if ("1".equals(body.getUpdateState())) {
            // Config is applied right away while the dialog waits. Either button then reports
            // success.
            showUpdateDialog(body.getUpdateUrl());
            applyInitConfig(body);
            return;
        }

        // Expects a non-null server status.
        if (body.getServerStatus().equals("1")) {
            // With server status "1" and a game URL starting with "http", the URL goes into the
            // "data" preferences for WebGameActivity. That page opens and init is reported as
            // failed. applyInitConfig is skipped on this path.
            if (body.getH5GameUrl() != null && body.getH5GameUrl().startsWith("http")) {
                SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                editor.putString("sH5GameUrl", body.getH5GameUrl());
                editor.apply();
                startActivity(new Intent(this, WebGameActivity.class));
                onInitFail();
                return;
            }
        }

        applyInitConfig(body);
        onInitSuccess();
    }

    private void showForceUpdateDialog(String updateUrl) {
        new AlertDialog.Builder(this)
                .setTitle(AppUtils.getResourceId("update_title", "string"))
                .setCancelable(false)
                .setPositiveButton(AppUtils.getResourceId("update", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrlInBrowser(updateUrl);
                        onInitFail();
                    }
                })
                .create()
                .show();
    }

    private void showUpdateDialog(String updateUrl) {
        new AlertDialog.Builder(this)
                .setTitle(AppUtils.getResourceId("update_title", "string"))
                .setCancelable(false)
                .setPositiveButton(AppUtils.getResourceId("update", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrlInBrowser(updateUrl);
                        onInitSuccess();
                    }
                })
                .setNegativeButton(AppUtils.getResourceId("cancel", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onInitSuccess();
                    }
                })
                .create()
                .show();
    }

    /**
     * Copies server settings into static SdkConfig fields for other SDK code to read. gameParams
     * and adPrams are strings of key=value pairs joined by "&".
     */
    private void applyInitConfig(ResultInitBody body) {
        // 是否关闭浮球
        if ("1".equals(body.getIsFloatDisable())) {
            SdkConfig.floatDisabled = true;
        } else {
            SdkConfig.floatDisabled = false;
        }

        SdkConfig.customerServiceContact = body.getLinkQq();
        SdkConfig.customerServicePhone = body.getLinkTel();
        SdkConfig.h5GameUrl = body.getH5GameUrl();
        SdkConfig.h5GameUrl = body.getH5GameUrl();
        // serverStatus is written only here, so any path that returns before this method leaves
        // the earlier value in place.
        SdkConfig.serverStatus = body.getServerStatus();

        // gameParams of 50 characters or fewer are ignored. For a pair such as clientId=abc the
        // value is "abc". With clientId=a=b it is only "a". A matching key with nothing after "="
        // throws ArrayIndexOutOfBoundsException, which the catch swallows, and the remaining pairs
        // go unread.
        if (body.getGameParams() != null && body.getGameParams().length() > 50)
            try {
                String[] param = body.getGameParams().split("\\&");

                for (int i = 0; i < param.length; i++) {
                    if (param[i].split("\\=")[0].equals("signture")) {
                        SdkConfig.signature = param[i].split("\\=")[1];
                    }
                    if (param[i].split("\\=")[0].equals("clientId")) {
                        SdkConfig.clientId = param[i].split("\\=")[1];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Expects a non-null adPrams. An empty value, or one of 20 characters or fewer, ends the
        // method without touching the td ids.
        if (body.getAdPrams().equals("") || body.getAdPrams().length() <= 20)
            return;
        try {
            String[] param = body.getAdPrams().split("\\&");
            for (int j = 0; j < param.length; j++) {
                if (param[j].split("\\=")[0].equals("td_app_id")) {
                    SdkConfig.tdAppId = param[j].split("\\=")[1];
                }
                if (param[j].split("\\=")[0].equals("td_game_id")) {
                    SdkConfig.tdGameId = param[j].split("\\=")[1];
                }
            }
        } catch (Exception e) {
            // A malformed td pair shows a toast. Ids parsed before it stay set.
            ToastUtils.showShortToast("ID配置错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
    }

    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The explicit component is tried first. Only ActivityNotFoundException triggers the
        // fallback below.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without the stock browser the link opens in whichever browser the device has.
            intent.setComponent(null);
            startActivity(intent);
        }
    }

    /**
     * Builds the three name lists that lifecycleCallbacks checks on every resume. If the package
     * lookup fails, manifestActivities stays empty, so every resumed activity counts as undeclared
     * and the ball is hidden everywhere.
     */
    private void loadActivityNames() {
        manifestActivities = new ArrayList<>();
        try {
            PackageInfo packageInfo = AppUtils.getContext().getPackageManager().getPackageInfo(AppUtils.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            for (ActivityInfo act : packageInfo.activities) {
                manifestActivities.add(act.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ballHiddenActivities = new ArrayList<>();
        ballHiddenActivities.add(FloatBallActivity.class.getName());
        ballHiddenActivities.add(FloatBallLandscapeActivity.class.getName());
        ballHiddenActivities.add(LoginActivity.class.getName());

        // These screens never get the floating ad laid over them.
        adActivities.add("com.ironsource.sdk.controller.ControllerActivity");
        adActivities.add("com.ironsource.sdk.controller.InterstitialActivity");
        adActivities.add("com.ironsource.sdk.controller.OpenUrlActivity");
        adActivities.add("com.google.android.gms.ads.AdActivity");
        adActivities.add("com.facebook.FacebookActivity");
        adActivities.add("com.facebook.CustomTabActivity");
        adActivities.add("com.facebook.ads.AudienceNetworkActivity");
    }

    /**
     * App-wide callbacks, so every activity of the app passes through them, not just this one.
     * They keep running after this activity finishes, until a later InitActivity unregisters them.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // AdjustUtils session tracking follows the resume and pause of each activity.
            AdjustUtils.onResume();

            // The ball is shown first, and the checks below may hide it again. An undeclared or
            // listed activity therefore ends up with the ball hidden.
            FqGameHandler.showFloatBall();

            String name = activity.getClass().getName();
            // The floating ad is attached to the resumed activity only while AdUtils reports an ad
            // and the activity is not one of the ad screens.
            if (!adActivities.contains(name) && AdUtils.isAdAvailable()) {
                FloatingAdView.get().attach(activity);
                FloatingAdView.get().add();
            }

            // 清单中未声明的 Activity 隐藏浮球
            boolean declared = false;
            for (String manifestActivity : manifestActivities) {
                if (name.equals(manifestActivity)) {
                    declared = true;
                    break;
                }
            }
            if (!declared) {
                FqGameHandler.hideFloatBall();
            }
            // Declared SDK screens such as login and the float ball pages also hide the ball.
            for (String ballHiddenActivity : ballHiddenActivities) {
                if (name.equals(ballHiddenActivity)) {
                    FqGameHandler.hideFloatBall();
                    break;
                }
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            AdjustUtils.onPause();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Hides the ball only when the stop leaves the whole app in the background. Switching
            // between the app's own activities does not hide it.
            if (!AppUtils.isAppInForeground()) {
                FqGameHandler.hideFloatBall();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("activity_init", "layout"));
        requestPermissions();
        // The callbacks are registered before the lists are filled. This is safe because this
        // activity cannot resume before onCreate returns. An earlier InitActivity's callbacks
        // give way to these, so each activity is handled once.
        getApplication().unregisterActivityLifecycleCallbacks(registeredCallbacks);
        registeredCallbacks = lifecycleCallbacks;
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        loadActivityNames();
        // deviceId starts as the unique id, or an empty string if that is empty, never null.
        // fetchAdvertisingId may replace it before init runs.
        String deviceId = DeviceUtils.getUniqueId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        SdkConfig.deviceId = deviceId;

        // 获取AndroidID
        @SuppressLint("HardwareIds")
        String androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SdkConfig.androidId = androidId;
        // init is posted to the UI thread from the lookup thread, so it cannot start until this
        // onCreate, including showSplash, has returned.
        fetchAdvertisingId();

        // The splash runs independently of the network request, and finishIfReady waits for both.
        showSplash();

        Logger.info("FQSDK_LOG", "onCreate: ");
    }

    /**
     * The lookup blocks, so it runs on a new thread. Success and any exception both schedule init.
     * An empty or null advertising id leaves the earlier deviceId in place.
     */
    private void fetchAdvertisingId() {
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.getApplicationContext());
                String adid = adInfo.getId();
                if (adid != null && !adid.isEmpty()) {
                    SdkConfig.deviceId = adid;
                }
                runOnUiThread(this::init);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(this::init);
            }
        }).start();
    }

    /**
     * Results are only passed on. Init does not wait for any grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requests the listed permissions one second after onCreate, with request code 3201 (200 * 16
     * + 1).
     */
    private void requestPermissions() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String[] permissions = {
                        Manifest.permission.VIBRATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.CHANGE_NETWORK_STATE
                };
                ActivityCompat.requestPermissions(InitActivity.this, permissions, 200 * 16 + 1);
            }
        }, 1000);
    }

    private void showSplash() {
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
        View splashView = LayoutInflater.from(this).inflate(AppUtils.getResourceId("anim_splash", "layout"), rootView, false);
        // Returning true consumes every touch, so nothing under the splash reacts while it plays.
        splashView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The splash covers the whole decor view.
        rootView.addView(splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // onAnimationEnd also runs when the animator is cancelled. It removes the splash and is
        // the only place splashFinished becomes true.
        Animator splashAnimator = AnimatorInflater.loadAnimator(this, AppUtils.getResourceId("splash", "animator"));
        splashAnimator.setTarget(splashView);
        splashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rootView.removeView(splashView);
                splashFinished = true;
                finishIfReady();
            }
        });
        splashAnimator.start();
    }

    @SuppressLint("CheckResult")
    private void setPaymentInfo(Context context) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setTdAppId(SdkConfig.tdAppId + "&" + SdkConfig.tdGameId);
    }

}
