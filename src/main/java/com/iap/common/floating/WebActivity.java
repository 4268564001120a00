/*
 * Shows the URL from the "extra_url" extra in an SdkWebView under a visible header whose back
 * button has its own listener. The Back key walks the web history before finishing. onDestroy
 * clears webPageOpen on the shared FloatManager settings and then calls refresh.
 */
package com.iap.common.floating;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.iap.common.floating.model.FloatManager;
import com.iap.common.floating.model.FloatSettings;
import com.iap.common.util.ActivityUtils;
import com.iap.common.web.SdkWebView;
import com.iap.sdk.billingclient.R;

public class WebActivity extends Activity {

    public SdkWebView webView;
    public View headerView;
    public ImageView backButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.prepare(this);
        setContentView(R.layout.iap_activity_webview);
        this.webView = findViewById(R.id.web_view);
        this.headerView = findViewById(R.id.web_view_head);
        this.backButton = findViewById(R.id.bar_back);
        this.headerView.setVisibility(View.VISIBLE);

        // Below API 35 the header gets extra top padding from a dimension resource.
        if (Build.VERSION.SDK_INT < 35) {
            headerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.d20), 0, 0);
        }

        backButton.setOnClickListener(new BackClickListener(this));
        String extraUrl = getIntent().getStringExtra("extra_url");
        // A missing or empty extra leaves the page unloaded.
        if (!TextUtils.isEmpty(extraUrl)) {
            this.webView.loadUrl(extraUrl);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FloatSettings floatSettings = FloatManager.settings;
        floatSettings.webPageOpen = false;
        floatSettings.refresh();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Back goes back a page while there is history and only finishes the activity once none is
        // left.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return false;
        }
        finish();
        return false;
    }
}
