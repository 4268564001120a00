/*
 * Shows the privacy policy page in a WebView with JavaScript, automatic window opening and DOM
 * storage enabled. A close button finishes the activity. Any SSL error cancels the load. The back
 * key steps back through the page history before it can close the activity.
 */
package com.talvemex.fqgamesdk.login.first;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.fqgamesdk.utils.AppUtils;

public class UserPrivacy extends FragmentActivity
{

    private WebView webView;
    private Button closeButton;

    /**
     * Must run after setContentView in onCreate, because it looks up the WebView in the inflated
     * layout.
     */
    private void init()
    {
        webView=(WebView)findViewById(AppUtils.getResourceId("user_privacy_webview", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the page on any certificate problem instead of proceeding.
                handler.cancel();// Android默认的处理方式
            }
        });
        webView.loadUrl("https://privacy-policy.example/");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("activity_user_privacy", "layout"));
        init();
        // Looked up after init. The button does nothing but finish the activity.
        closeButton=(Button) findViewById(AppUtils.getResourceId("user_close_ball_btn", "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. It falls through to the default handling when
        // there is no history, no page yet, or when the current URL contains the
        // float_ball_web_view_bottom string.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键
            // 防止重定向到登录页面
            if(webView.getUrl() != null && !webView.getUrl().contains(AppUtils.getString(AppUtils.getResourceId("float_ball_web_view_bottom","string")))){
                // Returning true keeps the activity open after stepping back one page.
                if(webView.canGoBack()){
                    webView.goBack();
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

}
