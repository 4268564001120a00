/*
 * Activity that shows a two-button confirmation for switching account. Confirm calls
 * FqGameHandler.logout and closes the activity, while cancel and the back key only close it. Views
 * and layout are found by resource name through AppUtils, not through generated R ids.
 */
package com.talvemex.fqgamesdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvemex.fqgamesdk.utils.AppUtils;

public class FqDialogActivityForSwitchAccount extends Activity implements View.OnClickListener {
    protected TextView confirmTextView;
    protected TextView cancelTextView;

    /**
     * 初始化View
     */
    public void initViews() {
        // Must run after setContentView; otherwise both lookups return null and the
        // setOnClickListener calls below throw.
        confirmTextView = findViewById(AppUtils.getResourceId("fq_co_dialog_confirm_tv", "id"));
        cancelTextView = findViewById(AppUtils.getResourceId("fq_co_dialog_cancel_tv", "id"));
        confirmTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name again on every click and compared with the clicked view,
        // matching the ids bound in initViews.
        if (v.getId() == AppUtils.getResourceId("fq_co_dialog_confirm_tv", "id")) {
            // Logout runs before finish, so the handler's logout starts while this activity is
            // still alive.
            FqGameHandler.logout();
            finish();
        } else if (v.getId() == AppUtils.getResourceId("fq_co_dialog_cancel_tv", "id")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("fq_dialog_activity_for_switch_account", "layout"));
        initViews();
    }
}
