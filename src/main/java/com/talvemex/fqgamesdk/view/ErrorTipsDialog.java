/*
 * Shows a dialog that cannot be cancelled, with a message built from the "pay_error_tips" template
 * and the given text. Its one button dismisses it.
 */
package com.talvemex.fqgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvemex.fqgamesdk.utils.AppUtils;

public class ErrorTipsDialog extends Dialog implements View.OnClickListener {

    private String errorTips;
    private Button btnSure;
    private TextView tvTips;

    public ErrorTipsDialog(Context context,String tips) {
        super(context, AppUtils.getResourceId("my_dialog", "style"));
        this.errorTips = tips;
    }

    @Override
    public void onClick(View view) {
        // Only the button is registered, so every click here dismisses the dialog.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("dialog_error_tips", "layout"));
        // Neither back nor taps outside close the dialog, so the button is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvTips = findViewById(AppUtils.getResourceId("error_tips_tv", "id"));
        // String.format fills the template's placeholder, such as %s, with errorTips; a template
        // with no placeholder ignores the extra argument, and the tips are not shown.
        tvTips.setText(String.format(AppUtils.getString(AppUtils.getResourceId("pay_error_tips", "string")),errorTips));
        btnSure = findViewById(AppUtils.getResourceId("error_tips_btn", "id"));
        btnSure.setOnClickListener(this);
    }
}
