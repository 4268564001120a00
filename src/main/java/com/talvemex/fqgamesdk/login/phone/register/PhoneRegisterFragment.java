/*
 * Runs the page where a user logs in with a phone number and an SMS verification code. The number
 * comes from the fragment arguments. Button clicks are forwarded to a PhoneRegisterPresenter,
 * which then drives this page back through the PhoneRegisterView methods. Asking for a code makes
 * the presenter call startCountDown, which locks the send button for sms_count_down seconds. A
 * login click that passes validation makes the presenter call showLoggingIn. That shows a dialog,
 * hides the page and posts delayedLoginRunnable, whose run calls presenter.login. dismissLoggingIn
 * closes the dialog and shows the page again. The presenter must be set through setPresenter
 * before any click arrives.
 */
package com.talvemex.fqgamesdk.login.phone.register;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.LoggingInDialog;

public class PhoneRegisterFragment extends BaseFragment implements PhoneRegisterView, View.OnClickListener {

    private TextView titleTv;
    private TextView phoneNumTv;
    private Button getCodeBtn;
    private View splitLineView;
    private Button loginBtn;
    private EditText codeEt;
    private String phoneNum;
    private PhoneRegisterPresenter presenter;
    private LoggingInDialog loggingInDialog;
    // The SMS countdown, cancelled when the page is destroyed
    private CountDownTimer countDownTimer;

    public static PhoneRegisterFragment newInstance() {
        return new PhoneRegisterFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so initViews has already bound the views and phoneNum has
        // already been read from the arguments.
        titleTv.setText(AppUtils.getResourceId("verification_login", "string"));
        phoneNumTv.setText(AppUtils.getString(AppUtils.getResourceId("the_account_number_to_be_logged_in", "string")) + phoneNum);
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by resource name on each click, so the layout must use exactly these
        // id names.
        if (view.getId() == AppUtils.getResourceId("get_verification_code_btn", "id")) {
            presenter.sendVerificationCode(phoneNum);
        } else if (view.getId() == AppUtils.getResourceId("login_btn", "id")) {
            presenter.onLoginClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The argument key is itself read from a string resource, so the sender must put the
        // number under that same resolved key.
        Bundle arguments = getArguments();
        if (null != arguments) {
            phoneNum = arguments.getString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")));
        }

        View view = inflater.inflate(AppUtils.getResourceId("fragment_phone_register", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void showLoggingIn() {
        // Choosing to switch account removes the pending login runnable before the page is shown
        // again, so no login request is sent.
        loggingInDialog = new LoggingInDialog(hostActivity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                handler.removeCallbacks(delayedLoginRunnable);
                showFragment();
            }
        });
        loggingInDialog.show();

        hideFragment();

        // postDelayed takes milliseconds, so the delayed_login_duration integer is a delay in ms
        // before presenter.login runs on the handler.
        handler.postDelayed(delayedLoginRunnable, AppUtils.getIntegerRes(AppUtils.getResourceId("delayed_login_duration", "integer")));
    }

    /**
     * The runnable reads presenter and phoneNum when it runs, not when it is created, so it uses
     * their values at the end of the delay.
     */
    private Runnable delayedLoginRunnable = new Runnable() {

        @Override
        public void run() {
            presenter.login(phoneNum);
        }
    };

    @Override
    public void dismissLoggingIn() {
        // loggingInDialog is null until showLoggingIn has run, and the presenter also calls this
        // method on paths where the dialog may already be closed.
        if (null != loggingInDialog && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        showFragment();
    }

    @Override
    public String getVerificationCode() {
        // Trimming means a code made only of spaces counts as empty in the presenter's
        // onLoginClick check.
        return codeEt.getText().toString().trim();
    }

    @Override
    public void startCountDown() {

        // The button's text is set to the full number of seconds right away, so the count shows
        // before the first tick arrives.
        splitLineView.setVisibility(View.VISIBLE);

        //disable button
        getCodeBtn.setEnabled(false);

        //set button style
        getCodeBtn.setTextColor(Color.BLACK);
        getCodeBtn.setBackgroundColor(Color.WHITE);

        //set count down time
        getCodeBtn.setText(AppUtils.getIntegerRes(AppUtils.getResourceId("sms_count_down", "integer")) + "");

        //reset btn width
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
        // The button's layout width, restored when the countdown finishes.
        int originalWidth = layoutParams.width;

        // The width is swapped for the fixed btn_count_down_width so the number fits.
        // resetCountDownButton later restores originalWidth.
        layoutParams.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("btn_count_down_width", "dimen"));
        getCodeBtn.requestLayout();

        // The total time is seconds × 1000 ms, with one tick per second. For sms_count_down = 60
        // the timer runs for 60000 ms. A tick with 59800 ms left shows 59, because integer
        // division drops the remainder.
        countDownTimer = new CountDownTimer(AppUtils.getIntegerRes(AppUtils.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeBtn.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // originalWidth is captured from startCountDown, so the width is reset to what it
                // was before the countdown changed it.
                resetCountDownButton(originalWidth);
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching this fragment's views after it
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The casts assume these ids are a TextView, a Button and an EditText in
     * fragment_phone_register. Every other method depends on these fields being set here.
     */
    private void initViews(View view) {
        titleTv = (TextView) view.findViewById(AppUtils.getResourceId("title_tv", "id"));
        phoneNumTv = (TextView) view.findViewById(AppUtils.getResourceId("phone_num_tv", "id"));
        getCodeBtn = (Button) view.findViewById(AppUtils.getResourceId("get_verification_code_btn", "id"));
        splitLineView = view.findViewById(AppUtils.getResourceId("split_line_view", "id"));
        loginBtn = (Button) view.findViewById(AppUtils.getResourceId("login_btn", "id"));
        codeEt = (EditText) view.findViewById(AppUtils.getResourceId("verification_code_et", "id"));

        getCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * PhoneRegisterPresenterImpl calls this from its constructor.
     */
    @Override
    public void setPresenter(PhoneRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Undoes each change startCountDown made: it enables the button, restores the width, sets the
     * orange background and white text, restores the label and hides the split line.
     */
    private void resetCountDownButton(int btnWidth) {
        //set button clickable
        getCodeBtn.setEnabled(true);

        //reset btn width
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
        layoutParams.width = btnWidth;

        //set background color
        getCodeBtn.setBackgroundColor(AppUtils.getColor(AppUtils.getResourceId("orange", "color")));

        //set text color
        getCodeBtn.setTextColor(Color.WHITE);

        //request for layout
        getCodeBtn.requestLayout();

        //reset text
        getCodeBtn.setText(AppUtils.getString(AppUtils.getResourceId("get_verification_code", "string")));
        splitLineView.setVisibility(View.GONE);
    }
}
