package com.iap.common.floating;

import android.view.View;

/** The page's back button: one step back in the page history, or close the page. */
public class BackClickListener implements View.OnClickListener {
    private final WebActivity activity;

    public BackClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.webView.canGoBack()) {
            this.activity.webView.goBack();
        } else {
            this.activity.finish();
        }
    }
}
