/*
 * Click handler that reruns LoginActivity.initFromIntent; its activity field must be assigned
 * before any click.
 */
package com.talvemex.fqgamesdk.login;

import android.view.View;

class InitFromIntentClickListener implements View.OnClickListener {
    LoginActivity activity;
    @Override
    public void onClick(View v) {
        activity.initFromIntent();
    }
}
