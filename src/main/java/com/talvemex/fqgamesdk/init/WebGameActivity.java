/*
 * Shows an H5 game in a WebView. init configures the view and picks the URL, onCreate loads it,
 * and Back walks the WebView history before handing exit to FqGame.exit. The URL is
 * SdkConfig.h5GameUrl when server status is "1" and that field is set. Otherwise it is the
 * sH5GameUrl preference InitActivity stores, or a built-in address when the stored one is shorter
 * than 10 characters.
 */
package com.talvemex.fqgamesdk.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvemex.fqgamesdk.base.BaseActivity;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.result.OnExitListener;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.SoftKeyboardResizer;

/**
 * 本页面用 WebView 显示 H5 游戏，游戏地址由服务端配置
 */

public class WebGameActivity extends BaseActivity {


    private WebView webView;
    /**
     * Chosen once in init, so loadGameUrl must run after init.
     */
    private String gameUrl;

    /**
     * Must follow setContentView, because the WebView is looked up in the inflated layout.
     */
    private void init() {
        webView = findViewById(AppUtils.getResourceId("web_game_view", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);

        // Expects a non-null SdkConfig.serverStatus.
        if (SdkConfig.serverStatus.equals("1")) {
            if (SdkConfig.h5GameUrl != null) {
                gameUrl = SdkConfig.h5GameUrl;
            } else {
                SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                gameUrl = sharedPreferences.getString("sH5GameUrl", "");
                // An empty preference (the default "") or any value under 10 characters falls back
                // to the built-in address.
                if (gameUrl.length() < 10) {
                    gameUrl = "http://m.h5game.example/?t=5b63f2c9096c8";
                }
            }
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
            gameUrl = sharedPreferences.getString("sH5GameUrl", "");
            if (gameUrl.length() < 10) {
                gameUrl = "http://m.h5game.example/?t=5b63f2c9096c8";
            }
        }
        // Every navigation is loaded in this same WebView rather than handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Any certificate error cancels that load, so the page does not appear.
                handler.cancel();
            }
        });

    }

    private void loadGameUrl() {
        webView.loadUrl(gameUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("activity_web_game", "layout"));
        init();
        loadGameUrl();
        SoftKeyboardResizer.install(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView history first. With none left, FqGame.exit takes over, and
        // its listener finishes FqGameHandler.activity, which need not be this page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                FqGame.exit(this, new OnExitListener() {
                    @Override
                    public void onExit() {
                        FqGameHandler.activity.finish();
                    }
                });
                return false;
            }
        }
        return false;
    }
}
