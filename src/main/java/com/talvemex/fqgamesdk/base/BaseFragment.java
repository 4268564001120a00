/*
 * Base fragment for the SDK screens. Once the activity is created, it looks up an optional back
 * button and customer service phone view by resource name and wires them. While resumed, it
 * listens for global layout changes, compares the bottom of the visible window frame with the
 * previous reading, and calls the onKeyboardShown hook when that bottom moves up. Subclasses
 * override that hook and use the hide, show and back helpers, which run fragment transactions.
 */
package com.talvemex.fqgamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.AppUtils;

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    //后退按钮
    public ImageView backButton;
    //上次可见区域底部
    private int previousBottom = 0;
    //当前可见区域底部
    private int currentBottom = 0;
    //宿主Activity
    protected Activity hostActivity;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     */
    protected Handler handler = new Handler();

    public TextView servicePhoneView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ids are resolved by name at run time, so a layout without these views yields null, which
        // is checked before use.
        this.backButton = getView().findViewById(AppUtils.getResourceId("back_iv", "id"));
        servicePhoneView = getView().findViewById(AppUtils.getResourceId("customer_service_phone_tv", "id"));
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        if (servicePhoneView != null) {
            // A null or empty phone clears the text instead of formatting the template with
            // nothing.
            if (TextUtils.isEmpty(SdkConfig.customerServicePhone)) {
                servicePhoneView.setText("");
            } else {
                String text = AppUtils.getFormattedString(AppUtils.getResourceId("customer_service_phone", "string"), SdkConfig.customerServicePhone);
                servicePhoneView.setText(text);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException.
        this.hostActivity = (Activity) context;
    }

    @Override
    public void onGlobalLayout() {
        // Example: the first pass stores a bottom of 1920; when the keyboard opens the bottom
        // drops to 1100, which is less than 1920, so onKeyboardShown runs; when it closes the
        // bottom rises back to 1920 and no callback fires.
        Rect rect = new Rect();
        getView().getWindowVisibleDisplayFrame(rect);

        this.currentBottom = rect.bottom;

        // Zero means no reading yet; it is only zero before the first layout pass, because onPause
        // does not reset it.
        if (previousBottom == 0) {
            previousBottom = currentBottom;
            return;
        }
        // 可见区域底部上移时回调
        if (currentBottom < previousBottom) {
            onKeyboardShown();
        }

        // 记录本次可见区域底部
        previousBottom = currentBottom;
    }

    @Override
    public void onPause() {
        // Removing the listener on pause and adding it on resume limits layout callbacks to the
        // resumed state; both rely on getView() being non-null.
        super.onPause();
        //去除onGlobalLayout()监听事件
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //添加onGlobalLayout()监听事件
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 后退
     */
    public void goBack() {
        // popBackStack is asynchronous, so the top entry is popped after this call returns.
        getFragmentManager().popBackStack();
    }

    /**
     * 窗口隐藏
     */
    public void hideFragment() {
        // The isHidden guard skips a transaction when the fragment is already in the requested
        // state; commit runs later, not at once.
        if (!this.isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    /**
     * 窗口显示
     */
    public void showFragment() {
        if (this.isHidden()) {
            getFragmentManager().beginTransaction().show(this).commit();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on any view this listener is set on, so touches do
        // not reach views beneath it.
        return true;
    }

    /**
     * Empty by default; subclasses override it to react when the visible area shrinks.
     */
    protected void onKeyboardShown() {
    }
}
