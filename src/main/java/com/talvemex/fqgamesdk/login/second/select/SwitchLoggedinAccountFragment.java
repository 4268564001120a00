/*
 * Shows one saved account and lets the user log in with it, open the account dropdown, or switch
 * to other login methods. The account comes from the fragment arguments in onCreate and is drawn
 * in onActivityCreated, after bindViews has run in onCreateView. The presenter arrives through
 * setPresenter and must be set before any click, since the dropdown and the delayed login both
 * call it. Login shows a dialog, hides this fragment and posts a delayed task. The dialog's
 * switch-account action cancels that task and shows the fragment again.
 */
package com.talvemex.fqgamesdk.login.second.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.base.Callback;
import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.view.LoggingInDialog;

public class SwitchLoggedinAccountFragment extends BaseFragment implements Callback<AccountSwitchListener>, View.OnClickListener {

    private TextView titleView;
    //切换账号
    private LinearLayout switchAccountLayout;
    //账号名字
    private TextView accountNameView;
    //账号类型图标
    private ImageView accountTypeIcon;
    //其他登录方式
    private ImageView otherLoginIcon;
    //登录按钮
    private Button loginButton;

    /**
     * Stays null unless assigned elsewhere; showAccountPopup checks it to decide between toggling
     * the popup and asking for the account list.
     */
    private PopupWindow popupWindow;

    private AccountInfo accountInfo;

    private AccountSwitchListener switchListener;

    private LoggingInDialog loggingInDialog;

    /**
     * Kept in a field so that the same instance can be removed from handler by the dialog's
     * switch-account action. It reads accountInfo only when it runs, not when it is posted.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            switchListener.onAccountSelected(accountInfo);
        }
    };


    /**
     * Tapping the switch area toggles an existing popup below switchAccountLayout, with a vertical
     * offset from a dimension resource. While popupWindow is null it asks the presenter for the
     * account list instead.
     */
    private void showAccountPopup() {

        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(switchAccountLayout, 0, (int) AppUtils.getDimensionRes(AppUtils.getResourceId("popup_window_drop_distance", "dimen")));
            }
        } else {
            switchListener.onAccountListRequested();
        }
    }

    /**
     * A null account leaves the views as the layout defines them. Any login type other than
     * visitor or FQ account, including null, gets the phone icon, because equals is called on the
     * resource string.
     */
    private void bindAccountInfo() {

        if (accountInfo != null) {
            accountNameView.setText(accountInfo.getAccount());
            String type = accountInfo.getLoginType();
            if (AppUtils.getString(AppUtils.getResourceId("login_type_visitor", "string")).equals(type)) {
                accountTypeIcon.setImageResource(AppUtils.getResourceId("iv_visitor_login_small", "drawable"));
            } else if (AppUtils.getString(AppUtils.getResourceId("login_type_fq_account", "string")).equals(type)) {
                accountTypeIcon.setImageResource(AppUtils.getResourceId("iv_fq_account_login_small", "drawable"));
            } else {
                accountTypeIcon.setImageResource(AppUtils.getResourceId("iv_phone_login_small", "drawable"));
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setText(AppUtils.getResourceId("login_game", "string"));
        bindAccountInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppUtils.getResourceId("switch_account_ll", "id")) {
            showAccountPopup();
        } else if (v.getId() == AppUtils.getResourceId("other_login_way_iv", "id")) {
            // Opens LoginActivity with the flag set to true and finishes the current activity, so
            // the user cannot go back to this screen.
            Intent intent = LoginActivity.newIntent(getActivity(), true);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (v.getId() == AppUtils.getResourceId("login_btn", "id")) {
            startLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments accountInfo stays null, and bindAccountInfo then skips binding.
        if (args != null) {
            accountInfo = args.getParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(AppUtils.getResourceId("fragment_switch_loggedin_account", "layout"), container, false);
        convertView.setOnTouchListener(this);
        bindViews(convertView);
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the popup along with the view, so the popup is not left anchored to a view that
        // is being destroyed.
        dismissPopup();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Takes the first child of the window's content frame. A touch anywhere on it closes the
        // popup, and returning false lets the touch still reach other handlers.
        FrameLayout content = hostActivity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        content.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return false;
            }
        });

        // Replaces the touch listener set in onCreateView with one that handles nothing.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The root view must be focusable and focused for the key listener to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the release of the back key, which consumes that event at
                // this view.
                return KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });

    }


    private void bindViews(View target) {
        titleView = target.findViewById(AppUtils.getResourceId("title_tv", "id"));
        switchAccountLayout = target.findViewById(AppUtils.getResourceId("switch_account_ll", "id"));
        accountNameView = target.findViewById(AppUtils.getResourceId("account_tv", "id"));
        accountTypeIcon = target.findViewById(AppUtils.getResourceId("account_type_icon_iv", "id"));
        otherLoginIcon = target.findViewById(AppUtils.getResourceId("other_login_way_iv", "id"));
        loginButton = target.findViewById(AppUtils.getResourceId("login_btn", "id"));

        switchAccountLayout.setOnClickListener(this);
        otherLoginIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }


    private void startLogin() {

        // A new dialog is built for each login attempt. Its switch-account action removes the
        // pending login and shows this fragment again, so the account is never submitted.
        loggingInDialog = new LoggingInDialog(hostActivity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                handler.removeCallbacks(delayedLoginTask);
                showFragment();
            }
        });
        loggingInDialog.show();
        hideFragment();

        // The delay is read from an integer resource. When it has elapsed, delayedLoginTask hands
        // accountInfo to the presenter.
        handler.postDelayed(delayedLoginTask, AppUtils.getIntegerRes(AppUtils.getResourceId("delayed_login_duration", "integer")));
    }

    @Override
    public void setPresenter(AccountSwitchListener presenter) {
        this.switchListener = presenter;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
