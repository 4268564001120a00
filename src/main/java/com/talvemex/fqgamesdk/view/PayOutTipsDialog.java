/*
 * A confirm-or-cancel dialog with the "pay_out_dialog" theme that cannot be cancelled by back or
 * by taps outside. Both buttons close it, and only the confirm button also calls the listener.
 */
package com.talvemex.fqgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvemex.fqgamesdk.utils.AppUtils;

public class PayOutTipsDialog extends Dialog implements View.OnClickListener{


    private Button btnCancel;
    private Button btnConfirm;
    private OnPayOutDialogListener onPayOutDialogListener;

    public PayOutTipsDialog(Context context,OnPayOutDialogListener listener) {
        super(context, AppUtils.getResourceId("pay_out_dialog", "style"));
        this.onPayOutDialogListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The confirm button's id is looked up by name on each click and compared with the clicked
        // view. A non-null listener is required, since confirm() is called with no null check.
        if(view.getId() == AppUtils.getResourceId("pay_out_tips_confirm_btn", "id")){
            onPayOutDialogListener.confirm();
        }
        // Runs for either button, so cancel only closes the dialog.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("dialog_pay_out_tips", "layout"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        btnConfirm = findViewById(AppUtils.getResourceId("pay_out_tips_confirm_btn", "id"));
        btnCancel = findViewById(AppUtils.getResourceId("pay_out_tips_cancel_btn", "id"));
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * confirm() is the only callback, so a cancel is never reported to the caller.
     */
    public interface OnPayOutDialogListener {
        void confirm();
    }


}
