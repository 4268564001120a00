/*
 * A dialog shown during login that cannot be cancelled by back or by taps outside. Its only
 * control is a switch-account button, which notifies the listener and then closes the dialog.
 */
package com.talvemex.fqgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvemex.fqgamesdk.utils.AppUtils;

//正在登录对话框
public class LoggingInDialog extends Dialog implements View.OnClickListener {

    private Button mSwitchAccount;
    private OnSwitchAccountListener mOnSwitchAccountListener;

    public LoggingInDialog(Context context, OnSwitchAccountListener listener) {
        super(context, AppUtils.getResourceId("my_dialog", "style"));
        this.mOnSwitchAccountListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener may be null. It is called before dismiss, so it still gets the open dialog.
        if (mOnSwitchAccountListener != null) mOnSwitchAccountListener.onClick(this);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("dialog_logging_in", "layout"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mSwitchAccount = findViewById(AppUtils.getResourceId("switch_account_btn", "id"));
        mSwitchAccount.setOnClickListener(this);
    }

    /**
     * Receives the dialog itself, so the handler can tell which instance was clicked.
     */
    public interface OnSwitchAccountListener {
        void onClick(LoggingInDialog dialog);
    }
}
