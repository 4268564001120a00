/*
 * Shows the float ball web page in a WebView. The page URL is built from the user id and name.
 * Navigations to special URLs are caught to close the screen, switch account, dial a number, open
 * payment or QQ apps, or reload the home page. The back key walks the web history except on a page
 * whose URL contains the float_ball_web_view_bottom marker. onCreate must set the layout and call
 * init before loadHomePage, which uses the webView init assigns.
 */
package com.talvemex.fqgamesdk.ball;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.talvemex.fqgamesdk.base.BaseActivity;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.SoftKeyboardResizer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FloatBallActivity extends BaseActivity {

    private WebView webView;
    private Button closeButton;

    /**
     * URL编码
     */
    private String encodeUrl(String requestData) {
        // If encoding throws, the empty string is returned, so jsonData is sent empty.
        String requestEncode = "";
        try {
            requestEncode = URLEncoder.encode(requestData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestEncode;
    }

    /** 初始化webview */
    private void init() {
        webView = findViewById(AppUtils.getResourceId("float_ball_wv", "id"));
        // The loaded page relies on JavaScript, pop-up windows and DOM storage, so all three are
        // enabled.
        webView.getSettings().setJavaScriptEnabled(true);//启用js交互
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        //允许js弹出窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);//启用DOM存储
        webView.requestFocus(View.FOCUS_DOWN);//获取焦点
        webView.setWebViewClient(new WebViewClient() {//重写WebViewClient

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the connection, so a page with a certificate error does not
                // load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals(AppUtils.getString(AppUtils.getResourceId("switch_account_url", "string")))) {
                    finish();//切换账号, 关闭界面
                    FqGame.switchAccount();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResourceId("call_phone_url", "string")))) {
                    // Everything after the call prefix is passed on as the number: for a prefix P,
                    // the URL P + "123" dials "123".
                    String phone = url.substring(AppUtils.getString(AppUtils.getResourceId("call_phone_url", "string")).length());
                    AppUtils.dialPhone(phone);
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResourceId("download", "string")))) {
                    // Download links are swallowed: nothing loads and nothing else happens.
                    return true;
                } else if (url.equals(AppUtils.getString(AppUtils.getResourceId("app_back", "string")))
                        || url.equals(AppUtils.getString(AppUtils.getResourceId("app_close", "string")))) {
                    finish();//关闭界面
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FloatBallActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("mqqwpa:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FloatBallActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.endsWith(AppUtils.getString(AppUtils.getResourceId("return_game", "string")))) {
                    loadHomePage();
                    return true;
                }
                // Any other URL loads normally inside the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 加载悬浮球页面
     */
    private void loadHomePage() {
        String requestData = ApiRequestBuilder.getInstance().floatBall(SdkConfig.uid,
                SdkConfig.userName);
        // webUrl is a template formatted with local_str; jsonData is its query parameter.
        String reqUrl = String.format(UrlConfig.webUrl, getString(AppUtils.getResourceId("local_str", "string"))) + "?jsonData=" + encodeUrl(requestData);
        webView.loadUrl(reqUrl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up the WebView by id.
        this.setContentView(AppUtils.getResourceId("activity_float_ball", "layout"));
        init();
        loadHomePage();

        SoftKeyboardResizer.install(this);
        closeButton = findViewById(AppUtils.getResourceId("close_ball_btn", "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step through the web history when the URL is null or lacks the marker and
        // there is history. In every other case it falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && (webView.getUrl() == null ||
                !webView.getUrl().contains(AppUtils.getString(AppUtils.getResourceId("float_ball_web_view_bottom", "string"))))) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
