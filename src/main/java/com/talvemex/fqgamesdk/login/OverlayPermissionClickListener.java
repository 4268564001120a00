/*
 * Click handler that asks LoginActivity to open the overlay permission settings; its activity
 * field must be set before any click.
 */
package com.talvemex.fqgamesdk.login;

import android.view.View;

class OverlayPermissionClickListener implements View.OnClickListener {
    LoginActivity activity;

    @Override
    public void onClick(View v) {
        activity.requestOverlayPermission();
    }
}
