/*
 * A plain loading dialog with the "my_dialog" theme and the "dialog_loading" layout. Neither back
 * nor taps outside cancel it, so the caller must dismiss it.
 */
package com.talvemex.fqgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.talvemex.fqgamesdk.utils.AppUtils;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, AppUtils.getResourceId("my_dialog", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("dialog_loading", "layout"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
