package com.talvemex.fqgamesdk.ball;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.talvemex.fqgamesdk.base.BaseActivity;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.login.third.GoogleSignInManager;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.PageUtils;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.SoftKeyboardResizer;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class FloatBallLandscapeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clicked by bindFacebook to start a Facebook login, so initFacebookLogin must have assigned
     * it before the page can request a bind.
     */
    private LoginButton loginButton;
    /**
     * Shared by the LoginManager and button callbacks; onActivityResult forwards Facebook results
     * to it.
     */
    private CallbackManager callbackManager;
    private WebView web;
    /**
     * Read from the launching intent, defaulting to true, and chooses which URL loadHomePage
     * builds.
     */
    private boolean isFloatBall = true;//区分是悬浮球
    /**
     * True only after a page finished with no resource error since the last loadHomePage; onClick
     * ignores taps until then.
     */
    private boolean pageLoaded;
    /**
     * Set by any resource error during the current load and reset at the start of each
     * loadHomePage.
     */
    private boolean loadError = false;
    /**
     * Shown at the start of each loadHomePage and dismissed in onPageFinished, whether or not the
     * load failed.
     */
    private LoadingDialog loadingDialog;

    /**
     * Order matters: initViews assigns web and loginButton, init installs the WebView clients, and
     * only then can loadHomePage call web.loadUrl and rely on onPageFinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Animation, layout and view ids are looked up by name through AppUtils rather than
        // through generated constants.
        overridePendingTransition(AppUtils.getResourceId("fq_anim_in_left", "anim")
                , AppUtils.getResourceId("fq_anim_out_left", "anim"));

        setContentView(AppUtils.getResourceId("fq_activity_float_ball_landspace", "layout"));

        isFloatBall = getIntent().getBooleanExtra("isFloatBall", true);//是否是悬浮球
        loadingDialog = new LoadingDialog(this);
        initViews();

        init();

        loadHomePage();
        SoftKeyboardResizer.install(this);
    }


    private void initViews() {

        // Orientation comes from the current display size, e.g. 1920 wide by 1080 high gives
        // height < width, so the right-side close button shows and the bottom one is hidden.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        boolean isLandscape = metrics.heightPixels < metrics.widthPixels;//是否是横屏
        Button btnClosePort = findViewById(AppUtils.getResourceId("fq_float_ball_wv_close_bottom", "id"));//竖屏时关闭按钮
        Button btnCloseLand = findViewById(AppUtils.getResourceId("fq_float_ball_wv_close_right", "id"));//横屏时关闭按钮
        btnClosePort.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        btnCloseLand.setVisibility(isLandscape ? View.VISIBLE : View.GONE);

        web = findViewById(AppUtils.getResourceId("fq_float_ball_wv", "id"));


        // Runs after setContentView because it looks up the Facebook button by id in the inflated
        // layout.
        initFacebookLogin();
    }


    private void loadHomePage() {
        loadingDialog.show();
        pageLoaded = false;
        loadError = false;
        // localStr fills the format placeholder in both URL templates.
        String localStr = getString(AppUtils.getResourceId("local_str", "string"));

        String webUrl = String.format(UrlConfig.webUrl, localStr);

        // Default URL when the activity is not opened as a float ball; the float-ball branch
        // replaces it.
        String url = String.format(UrlConfig.emailPwdUrl, localStr);
        if (isFloatBall) {
            // The user JSON travels as one encoded query parameter; if urlEncode fails it returns
            // an empty string and jsonData is sent empty.
            url = webUrl + "?jsonData=" + urlEncode(ApiRequestBuilder.getInstance()
                    .floatBall(SdkConfig.uid, SdkConfig.userName)) + "&t="
                    + System.currentTimeMillis();//加时间参数防止web缓存页面


            // Google sign-in is set up only on the float-ball path, again on every home page load.
            GoogleSignInManager.getInstance().init(this);

        }
        Logger.info("FQSDK_LOG", "个人中心:" + url);
        web.loadUrl(url);
        // showPage(1) follows in onPageFinished, once the new page can run it.
    }

    /**
     * Enables JavaScript and DOM storage, needed because showPage runs as a javascript: URL inside
     * the loaded page.
     */
    private void init() {
        web.getSettings().setJavaScriptEnabled(true);
        web.setScrollContainer(true);//设置滚动条
        web.setVerticalScrollBarEnabled(true);
        web.setHorizontalScrollBarEnabled(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 屏蔽网页的alert/confirm/prompt弹窗
        web.setWebChromeClient(new WebChromeClient() {
            // Returning true reports each dialog as handled without displaying it, and the
            // JsResult is neither confirmed nor cancelled here.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return true;
            }
        });

        web.requestFocus(View.FOCUS_DOWN);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadError is cleared in loadHomePage before each load. So pageLoaded is true
                // only if no resource error arrived since that reload. The loading dialog is
                // dismissed either way. The first error-free finish after loadHomePage shows page 1.
                if (!pageLoaded && !loadError) {
                    showPage(1);
                }
                pageLoaded = !loadError;
                Logger.info("FQSDK_LOG", "加载成功:" + pageLoaded);
                loadingDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadError = true;
                Logger.info("FQSDK_LOG", "error:" + error.getDescription().toString());
            }

            // Treats many navigations as commands from the page; returning true stops the WebView
            // from loading that URL, and only URLs that match no branch fall through to default
            // loading.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("app://switchAccount")) {
                    // finish runs before switchAccount, so the account switch starts while this
                    // activity is closing.
                    finish();
                    FqGame.switchAccount();
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Drops the four-character tel: prefix, e.g. tel:12345 dials 12345.
                    AppUtils.dialPhone(url.substring(4));
                    return true;
                } else if (url.startsWith("app://download")) {

                    return true;
                } else if (url.equals("app://back")
                        || url.equals("app://close")) {
                    finish();
                    return true;
                } else if (url.startsWith("weixin:")
                        || url.startsWith("alipays:")
                        || url.startsWith("alipay")) {
                    // These schemes are handed to another app by intent; if none can handle it, a
                    // toast asks the user to check the client is installed, and the URL is
                    // consumed either way.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FloatBallLandscapeActivity.this, "请检查" + "是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("mqqwpa:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FloatBallLandscapeActivity.this, "请检查" + "是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.equals("app://returnGame")) {
                    loadHomePage();
                    return true;
                } else if (url.startsWith("app://setMaskOn")) {
                    setMask(true);
                    return true;
                } else if (url.startsWith("app://setMaskOff")) {
                    setMask(false);
                    return true;
                } else if (url.startsWith("app://showPage")) {// 切换页面
                    String[] args = url.split("-");
                    if (args.length == 2) {
                        showPage(PageUtils.parsePage(args[1]));
                    }
                    return true;
                } else if (url.startsWith("app://bindFackBook")) {// 绑定facebook
                    bindFacebook();
                    return true;
                } else if (url.startsWith("app://bindGoogle")) {// 绑定google
                    bindGoogle();
                    return true;
                } else if (url.startsWith("app://bindLine")) {//绑定line
                    bindLine();
                    return true;
                } else if (url.startsWith("fb://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("copy://")) {
                    // 复制的文本与提示语用[fengqicopy]分隔
                    String text = url.substring(7);
                    text = text.concat("[fengqicopy]").
                            concat(getString(AppUtils.getResourceId("copy_success", "string")));
                    String[] split = text.split("\\[fengqicopy\\]");
                    ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cbm.setText(split[0]);
                    Toast.makeText(FloatBallLandscapeActivity.this, split[1], Toast.LENGTH_LONG).show();
                    return true;
                } else if (url.startsWith("app://backToLogin")) {
                    finish();
                    return true;
                } else if (url.startsWith("app://")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Starts Facebook login through the button; the result returns via onActivityResult to the
     * button callback, which sends the bind request.
     */
    private void bindFacebook() {
        loginButton.performClick();
    }

    /**
     * The sign-in result must be routed back through onActivityResult to GoogleSignInManager
     * before onSignInSucceeded can pass its code to requestGoogleBind.
     */
    private void bindGoogle() {
        Logger.error("bindGoogle");
        GoogleSignInManager.getInstance().signIn(this,
                new GoogleSignInManager.SignInCallback() {
                    @Override
                    public void onSignInFailed(String errorStr) {
                        Logger.error("FQSDK_LOG", "google login error:" + errorStr);
                    }

                    @Override
                    public void onSignInSucceeded(String code) {
                        requestGoogleBind(code);
                    }
                });
    }

    private void bindLine() {

    }

    /**
     * 初始化facebook登录
     */
    private void initFacebookLogin() {
        // 先退出登录
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Only a present, unexpired token triggers logout; a null or expired one is left as is.
        if (token != null && !token.isExpired()) {
            LoginManager.getInstance().logOut();
        }

        // Created before either callback is registered, since both register on this same manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                });
        loginButton = findViewById(AppUtils.getResourceId("facebook_btn", "id"));
        loginButton.setReadPermissions("email");
        // Unlike the LoginManager callback above, this one acts on success, passing the user id,
        // token and app id to requestFacebookBind.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {//注册登录facebook监听
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.error("FQSDK_LOG", " here is facebook login success");
                final String facebookUserId = loginResult.getAccessToken().getUserId();
                final String facebookAccessToken = loginResult.getAccessToken().getToken();
                final String facebookAppId = loginResult.getAccessToken().getApplicationId();
                Logger.error("FQSDK_LOG", " facebook userid is " + facebookUserId);

                requestFacebookBind(facebookUserId, facebookAccessToken, facebookAppId);
            }

            @Override
            public void onCancel() {
                Logger.error("FQSDK_LOG", "facebook login cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.error("FQSDK_LOG", "facebook login error:" + e.toString());
            }
        });
        loginButton.setPermissions();

    }

    /**
     * overridePendingTransition(0, 0) after finish replaces the exit animation, so this path
     * closes without the slide used on entry.
     */
    public void close(View view) {
        finish();
        overridePendingTransition(0, 0);
    }

    public void setMask(boolean mask) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 64206) { //Facebook登录
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 3212) {
            handleLoginIntent(data);
        } else if (requestCode == 5630) {//Google登录
            // Result returned from launching the Intent from
            // GoogleSignInManager.getInstance().signIn(...);
            GoogleSignInManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleLoginIntent(Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (pageLoaded) {
            if (v.getTag().equals("1")) {
                showPage(1);
            } else if (v.getTag().equals("2")) {
                showPage(2);
            } else {
                showPage(3);
            }
        }
    }

    /******接口请求相关******/

    /**
     * 谷歌绑定请求
     *
     * @param code 令牌码
     */
    private void requestGoogleBind(String code) {
        // Builds the request from the SDK uid and the sign-in code; RetrofitUtils delivers the
        // response to this observer.
        RetrofitUtils.getInstance().googleBind(ApiRequestBuilder.getInstance()
                .googleBind(SdkConfig.uid, code), new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.error("FQSDK_LOG", "Google bind onsubscedibe " + d.toString());

            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                Logger.error("FQSDK_LOG", "Google bind onnext " + resultContent.toString());
                String responseCode = resultContent.getHead().getResponseCode();
                // Code 00000 shows the success toast and reloads the home page, 30212 shows the
                // already-bound toast, and any other code, like a transport error in onError,
                // shows the failure toast.
                switch (responseCode) {
                    case "00000":
                        ToastUtils.showShortToastRes(AppUtils.getResourceId("bind_third_success", "string"));
                        loadHomePage();
                        break;
                    case "30212":
                        ToastUtils.showShortToastRes(AppUtils.getResourceId("bind_third_exist", "string"));
                        break;
                    default:
                        ToastUtils.showShortToastRes(AppUtils.getResourceId("bind_third_fail", "string"));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("FQSDK_LOG", "Google bind onerror");
                ToastUtils.showShortToastRes(AppUtils.getResourceId("bind_third_fail", "string"));

            }

            @Override
            public void onComplete() {
                Logger.error("FQSDK_LOG", "Google bind oncomplete");

            }
        });
    }

    /**
     * 绑定FaceBook请求
     * @param userId 用户Id
     * @param accessToken 令牌
     * @param appId Facebook app id
     */
    private void requestFacebookBind(String userId,String accessToken,String appId){
        // Sends the SDK uid with the Facebook user id, token and app id; the response codes are
        // handled exactly as in requestGoogleBind.
        RetrofitUtils.getInstance().faceBookBind(ApiRequestBuilder.getInstance()
                .facebookBind(SdkConfig.uid, userId, accessToken, appId, "0"), new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.error("FQSDK_LOG", " Facebook bind onsubscedibe " + d.toString());

            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                Logger.error("FQSDK_LOG", " Facebook bind onnext " + resultContent.toString());
                String responseCode = resultContent.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        ToastUtils.showShortToastRes(AppUtils.getResourceId("bind_third_success", "string"));
                        // The reload clears pageLoaded, so onClick ignores taps until the
                        // refreshed page finishes without error.
                        loadHomePage();
                        break;
                    case "30212":
                        ToastUtils.showShortToastRes(AppUtils.getResourceId("bind_third_exist", "string"));
                        break;
                    default:
                        ToastUtils.showShortToastRes(AppUtils.getResourceId("bind_third_fail", "string"));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("FQSDK_LOG", " Facebook bind  onerror");
                ToastUtils.showShortToastRes(AppUtils.getResourceId("bind_third_fail", "string"));

            }

            @Override
            public void onComplete() {
                Logger.error("FQSDK_LOG", " Facebook bind  oncomplete");

            }
        });
    }


    /******工具*******/

    /**
     * Url 编码
     */
    private String urlEncode(String str) {
        // Starts empty so an UnsupportedEncodingException yields an empty string instead of
        // propagating.
        String returnStr = "";
        try {
            // Encodes form-style, e.g. {"a":1} becomes %7B%22a%22%3A1%7D and spaces become +.
            returnStr = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    private void showPage(int index) {
        // The index is concatenated unquoted, e.g. showPage(2) runs javascript:showPage(2) in
        // whatever page is currently loaded.
        web.loadUrl("javascript:showPage(" + index + ")");
    }


}
