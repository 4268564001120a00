/*
 * Hosts the account register/login form and acts as the AccountView for the presenter. isLoginView
 * picks the mode: it comes from the fragment arguments, changes when a tab is tapped, and is
 * passed to the presenter on submit. After validation passes, showLoggingIn shows a dialog, hides
 * the fragment and posts delayedLoginTask, which calls performAction after a resource-defined
 * delay. The dialog's switch-account action removes that task. A popup list of names from
 * SdkConfig.nameList can fill the account field; touches, the back key, the keyboard and goBack
 * dismiss it.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvemex.fqgamesdk.ball.FloatBallLandscapeActivity;
import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.LoggingInDialog;
import com.talvemex.fqgamesdk.view.RecyclerViewDivider;

import java.util.List;

public class FqAccountRegisterOrLoginFragment extends BaseFragment implements AccountView, View.OnClickListener {
    private TextView registerTab;
    private TextView loginTab;
    private TextView forgetPwdText;
    private Button submitButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView dropDownIcon;
    private PopupWindow popupWindow;
    /**
     * True for login mode, false for register. The delayed task reads it when it fires, so the
     * request uses the mode current at that moment.
     */
    private boolean isLoginView;
    private RecyclerView recyclerView;
    private FqAccountAdapter adapter;
    private LinearLayout accountLayout;
    private LoggingInDialog loggingInDialog;
    /**
     * Account passed in the arguments. In login mode, onActivityCreated writes it into the field
     * over the first saved name.
     */
    private String presetAccount;
    private AccountPresenter presenter;
    /**
     * Posted on the inherited handler by showLoggingIn. It is the only place in this fragment that
     * calls performAction.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.performAction(isLoginView);
        }
    };

    private void onSubmit() {
        presenter.validateAndSubmit(isLoginView);
    }

    /**
     * The popup is built on first use and then reused, toggling between shown and dismissed. Its
     * adapter keeps the SdkConfig.nameList reference taken when it was built.
     */
    private void toggleDropDown() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(accountLayout, 0, (int) AppUtils.getDimensionRes(AppUtils.getResourceId("popup_window_drop_distance", "dimen")));
            }
        } else {
            showPopup();
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void switchToLogin() {
        isLoginView = true;
        resetToLoginView();
    }

    private void showPopup() {
        // Clicks read SdkConfig.nameList again by index, so the field gets the name at that
        // position of the current list.
        adapter = new FqAccountAdapter(SdkConfig.nameList, new FqAccountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                accountEdit.setText(SdkConfig.nameList.get(position));
                dismissPopup();
            }
        });
        recyclerView = new RecyclerView(AppUtils.getContext());
        recyclerView.setBackgroundResource(AppUtils.getResourceId("shape_popup_window", "drawable"));
        recyclerView.setPadding(
                (int) AppUtils.getDimensionRes(AppUtils.getResourceId("rv_padding", "dimen")),
                (int) AppUtils.getDimensionRes(AppUtils.getResourceId("rv_padding", "dimen")),
                (int) AppUtils.getDimensionRes(AppUtils.getResourceId("rv_padding", "dimen")),
                (int) AppUtils.getDimensionRes(AppUtils.getResourceId("rv_padding", "dimen"))
        );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppUtils.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerViewDivider divider = new RecyclerViewDivider(LinearLayoutManager.VERTICAL);
        divider.setSize(1);
        divider.setColor(0xFFDDDDDD);
        recyclerView.addItemDecoration(divider);
        // Width comes from the right_common_width dimension and height wraps the list. It is
        // anchored under accountLayout and shifted down by popup_window_drop_distance.
        popupWindow = new PopupWindow(recyclerView,
                (int) AppUtils.getDimensionRes(AppUtils.getResourceId("right_common_width", "dimen")),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(accountLayout, 0, (int) AppUtils.getDimensionRes(AppUtils.getResourceId("popup_window_drop_distance", "dimen")));
    }

    /**
     * Clears both fields so input does not carry over between modes, styles register as the
     * selected tab, and hides the drop-down icon. Only resetToLoginView can show the icon again.
     */
    private void resetToRegisterView() {
        accountEdit.setText("");
        passwordEdit.setText("");
        registerTab.setBackgroundResource(AppUtils.getResourceId("shape_white_radius_14dp", "drawable"));
        registerTab.setTextColor(AppUtils.getColor(AppUtils.getResourceId("main_purple", "color")));
        loginTab.setBackgroundResource(AppUtils.getResourceId("shape_ece4ec_top_end_radius_14dp", "drawable"));
        loginTab.setTextColor(AppUtils.getColor(AppUtils.getResourceId("black_text_color", "color")));
        // The int overload of setText takes a string resource id, not a number to display.
        submitButton.setText(AppUtils.getResourceId("register", "string"));
        dropDownIcon.setVisibility(View.GONE);
    }

    public static FqAccountRegisterOrLoginFragment newInstance() {
        return new FqAccountRegisterOrLoginFragment();
    }

    private void switchToRegister() {
        isLoginView = false;
        resetToRegisterView();
    }

    /**
     * Forget-password opens FloatBallLandscapeActivity with isFloatBall false, started from the
     * host activity without waiting for a result.
     */
    private void openFloatBall() {
        Intent intent = new Intent(hostActivity, FloatBallLandscapeActivity.class);
        intent.putExtra("isFloatBall", false);
        hostActivity.startActivity(intent);
    }

    /**
     * Mirrors resetToRegisterView for login mode. When saved names exist, the icon is shown and
     * the first name is prefilled. With no names the icon keeps its previous visibility, which
     * register mode leaves GONE.
     */
    private void resetToLoginView() {
        accountEdit.setText("");
        passwordEdit.setText("");
        registerTab.setBackgroundResource(AppUtils.getResourceId("shape_ece4ec_top_start_radius_14dp", "drawable"));
        registerTab.setTextColor(AppUtils.getColor(AppUtils.getResourceId("black_text_color", "color")));
        loginTab.setBackgroundResource(AppUtils.getResourceId("shape_white_radius_14dp", "drawable"));
        loginTab.setTextColor(AppUtils.getColor(AppUtils.getResourceId("main_purple", "color")));
        submitButton.setText(AppUtils.getResourceId("login", "string"));
        List<String> userNames = SdkConfig.nameList;
        if (userNames != null && userNames.size() > 0) {
            dropDownIcon.setVisibility(View.VISIBLE);
            accountEdit.setText(SdkConfig.nameList.get(0));
        }
    }

    /**
     * Trimmed, so leading or trailing spaces never reach validation or the request.
     */
    @Override
    public String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    /**
     * Applies the mode read in onCreate to the views bound in onCreateView. A preset account
     * replaces the first saved name that resetToLoginView put in the field.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isLoginView) {
            resetToLoginView();
            if (!TextUtils.isEmpty(presetAccount)) {
                accountEdit.setText(presetAccount);
            }
        } else {
            resetToRegisterView();
        }
    }

    /**
     * The mode changes only for RESULT_OK with request code 1 and non-null data, and a missing
     * extra means register. Only the flag changes here; the views are restyled the next time a
     * reset method runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (1 == requestCode) {
                if (data != null) {
                    isLoginView = data.getBooleanExtra(
                            AppUtils.getString(AppUtils.getResourceId("key_is_login_view", "string")), false);
                }
            }
        }
    }

    /**
     * One listener serves the five clickable views, matched by ids resolved at run time. Clicks on
     * any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppUtils.getResourceId("tv_login_btn", "id")) {
            switchToLogin();
        } else if (v.getId() == AppUtils.getResourceId("tv_register_btn", "id")) {
            switchToRegister();
        } else if (v.getId() == AppUtils.getResourceId("forget_pwd_tv", "id")) {
            openFloatBall();
        } else if (v.getId() == AppUtils.getResourceId("register_or_login_btn", "id")) {
            onSubmit();
        } else if (v.getId() == AppUtils.getResourceId("drop_down_iv", "id")) {
            toggleDropDown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment starts in register mode with no preset account, because
        // isLoginView defaults to false.
        Bundle data = getArguments();
        if (data != null) {
            isLoginView = data.getBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_login_view", "string")));
            presetAccount = data.getString(AppUtils.getString(AppUtils.getResourceId("key_fq_account", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                AppUtils.getResourceId("fragment_fq_account_register_or_login", "layout")
                , container, false);
        // This touch listener is replaced in onResume by one that returns false.
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Touches on the activity's first content child dismiss the popup and return false, so
        // they still reach their usual target.
        FrameLayout contentView = hostActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return false;
            }
        });
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The root must be focusable and focused to receive key events. Its listener dismisses the
        // popup on back-key release and returns false, so normal back handling still runs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) { //只监听返回键弹起事件
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismissPopup();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Back in login mode switches to register mode instead of leaving; only in register mode does
     * it defer to the base class. The popup is dismissed in both cases.
     */
    @Override
    public void goBack() {
        if (isLoginView) {
            isLoginView = false;
            resetToRegisterView();
        } else {
            super.goBack();
        }
        dismissPopup();
    }

    @Override
    public void onKeyboardShown() {
        dismissPopup();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    /**
     * Creates a new dialog on each call, hides the fragment and posts the task with the
     * delayed_login_duration delay. The switch-account button removes the task and shows the form
     * again. That stops the request only while the delay is still running, because the request
     * starts inside the task.
     */
    @Override
    public void showLoggingIn() {
        loggingInDialog = new LoggingInDialog(hostActivity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                handler.removeCallbacks(delayedLoginTask);
                showFragment();
            }
        });
        loggingInDialog.show();
        hideFragment();
        handler.postDelayed(delayedLoginTask, AppUtils.getIntegerRes(
                AppUtils.getResourceId("delayed_login_duration", "integer")));
    }

    /**
     * Dismisses the dialog only if one exists and is showing, so repeat calls are harmless there.
     * The fragment is shown again in every case.
     */
    @Override
    public void hideLoggingIn() {
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        showFragment();
    }

    /**
     * Every id looked up here must exist in the layout. A missing one gives null, and the
     * setOnClickListener calls below would then throw.
     */
    private void bindViews(View view) {
        registerTab = (TextView) view.findViewById(AppUtils.getResourceId("tv_register_btn", "id"));
        loginTab = (TextView) view.findViewById(AppUtils.getResourceId("tv_login_btn", "id"));
        forgetPwdText = (TextView) view.findViewById(AppUtils.getResourceId("forget_pwd_tv", "id"));
        submitButton = (Button) view.findViewById(AppUtils.getResourceId("register_or_login_btn", "id"));
        accountEdit = (EditText) view.findViewById(AppUtils.getResourceId("fq_account_et", "id"));
        passwordEdit = (EditText) view.findViewById(AppUtils.getResourceId("pwd_et", "id"));
        dropDownIcon = (ImageView) view.findViewById(AppUtils.getResourceId("drop_down_iv", "id"));
        accountLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("account_ll", "id"));
        registerTab.setOnClickListener(this);
        loginTab.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        dropDownIcon.setOnClickListener(this);
    }

    @Override
    public void setPresenter(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    /**
     * Closes the host activity, not just this fragment. The presenter calls it after a successful
     * login or register.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }
}
