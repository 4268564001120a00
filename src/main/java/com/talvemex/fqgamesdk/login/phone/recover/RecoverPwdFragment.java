/*
 * Drives a two-step password-recovery screen. The first step shows the phone and verification-code
 * inputs with a next button, and the second shows the new-password input with a finish button.
 * Each button click is forwarded to a RecoverPwdPresenter, which reads the input back through the
 * getters and answers with showPasswordStep, startCountDown or showMessage. The atFirstStep flag
 * is set by showPhoneStep and cleared by showPasswordStep; the back key and goBack use it to
 * decide between leaving the screen and returning to the first step. setPresenter must run before
 * the first click, because onClick calls the presenter directly.
 */
package com.talvemex.fqgamesdk.login.phone.recover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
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

public class RecoverPwdFragment extends BaseFragment implements RecoverPwdView, View.OnClickListener {

    private RecoverPwdPresenter presenter;

    private TextView titleView;
    private LinearLayout phoneNumLayout;
    private LinearLayout verificationCodeLayout;
    private LinearLayout newPwdLayout;
    private Button finishButton;

    private EditText phoneNumEditText;
    private EditText verificationCodeEditText;
    private EditText newPwdEditText;

    private Button getVerificationCodeButton;
    private View splitLine;

    private Button nextStepButton;

    /**
     * Optional prefill read from the fragment arguments in onCreate and copied into the phone
     * field in onActivityCreated; typing in the field never updates it.
     */
    private String phoneNum;

    /**
     * True while the phone and code inputs are showing; the back-key listener and goBack branch on
     * it.
     */
    private boolean atFirstStep;

    // The SMS countdown, cancelled when the page is destroyed
    private CountDownTimer countDownTimer;

    public static RecoverPwdFragment newInstance() {
        return new RecoverPwdFragment();
    }

    /**
     * Switches back to the first step without clearing any text, so the phone and code typed
     * earlier are still there after returning from the password step.
     */
    private void showPhoneStep(){
        atFirstStep = true;
        nextStepButton.setVisibility(View.VISIBLE);
        phoneNumLayout.setVisibility(View.VISIBLE);
        verificationCodeLayout.setVisibility(View.VISIBLE);

        finishButton.setVisibility(View.GONE);
        newPwdLayout.setVisibility(View.GONE);
    }

    @Override
    public String getPhoneNum() {
        return phoneNumEditText.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return verificationCodeEditText.getText().toString().trim();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so the views are already bound; the screen always opens on
        // the phone step, even when the fragment is re-created.
        super.onActivityCreated(savedInstanceState);
        titleView.setText(getString(AppUtils.getResourceId("recover_pwd","string")));
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumEditText.setText(phoneNum);
        }
        showPhoneStep();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name at runtime, so each branch resolves its id; a view
        // whose id matches none of the three is ignored.
        if (v.getId() == AppUtils.getResourceId("next_step_btn","id")) {
            presenter.onNextStep();
        } else if (v.getId() == AppUtils.getResourceId("finish_btn","id")) {
            presenter.onSubmit();
        } else if (v.getId() == AppUtils.getResourceId("get_verification_code_btn","id")) {
            presenter.onGetVerificationCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument key is itself a string resource, so the caller must build the Bundle with
        // that same resource value or the prefill stays null.
        if (getArguments() != null) {
            phoneNum = getArguments().getString(AppUtils.getString(AppUtils.getResourceId("key_phone_num","string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppUtils.getResourceId("fragment_recover_pwd","layout"),container,false);
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to hold focus to receive key events; without this the OnKeyListener
        // below would never fire. The listener is set again on each resume and replaces the
        // previous one.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key is handled; returning false leaves it to the
                // activity, and returning true consumes it so the page stays and only the step
                // changes.
                if( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK) ) {
                    // 当点击回退键时，设备还在第一步时，不做拦截
                    if (atFirstStep){
                        return false;
                    }else {
                        showPhoneStep();
                        return true;// 拦截
                    }
                }
                return false;
            }
        } );
    }

    @Override
    public void showPasswordStep() {
        // The new-password field is emptied on each switch, so a value typed on an earlier visit
        // to this step is not submitted again.
        atFirstStep = false;
        nextStepButton.setVisibility(View.GONE);
        phoneNumLayout.setVisibility(View.GONE);
        verificationCodeLayout.setVisibility(View.GONE);

        finishButton.setVisibility(View.VISIBLE);
        newPwdLayout.setVisibility(View.VISIBLE);

        newPwdEditText.setText("");
    }

    @Override
    public void goBack() {
        // Follows the same rule as the back-key handler: pop the fragment on the first step,
        // otherwise return to it.
        if (atFirstStep){
            getFragmentManager().popBackStack();
        }else {
            showPhoneStep();
        }
    }

    @Override
    public String getNewPwd() {
        return newPwdEditText.getText().toString().trim();
    }

    /**
     * Disables the code button and swaps its colours for the countdown. It also widens the button
     * to the countdown dimension, keeping the previous width in a final local so onFinish can
     * restore it.
     */
    @Override
    public void startCountDown() {
        splitLine.setVisibility(View.VISIBLE);

        getVerificationCodeButton.setEnabled(false);
        getVerificationCodeButton.setTextColor(Color.BLACK);
        getVerificationCodeButton.setBackgroundColor(Color.WHITE);
        getVerificationCodeButton.setText(AppUtils.getIntegerRes(AppUtils.getResourceId("sms_count_down","integer")) + "");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getVerificationCodeButton.getLayoutParams();
        final int originalWidth = params.width;
        params.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("btn_count_down_width","dimen")); // 倒计时时按钮的宽度
        getVerificationCodeButton.requestLayout();

        // The total is the sms_count_down integer in seconds times 1000, with one tick per second;
        // each tick shows the remaining milliseconds divided by 1000, truncated, e.g. 59800
        // becomes "59".
        countDownTimer = new CountDownTimer(AppUtils.getIntegerRes(AppUtils.getResourceId("sms_count_down","integer")) * 1000,1000) {
            @Override
            public void onFinish() {
                resetVerificationButton(originalWidth);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getVerificationCodeButton.setText((millisUntilFinished/1000) + "");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that onTick and onFinish do not touch views after the fragment
        // is gone; it is null if no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Every view is found by resource name; the three buttons share this fragment as their click
     * listener, and onClick tells them apart by id.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(AppUtils.getResourceId("title_tv","id"));

        phoneNumLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_phone_num_ll","id"));
        verificationCodeLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_verification_code_ll","id"));
        newPwdLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_pwd_ll","id"));
        finishButton = (Button) view.findViewById(AppUtils.getResourceId("finish_btn","id"));

        phoneNumEditText = (EditText) view.findViewById(AppUtils.getResourceId("phone_num_et","id"));
        verificationCodeEditText = (EditText) view.findViewById(AppUtils.getResourceId("verification_code_et","id"));
        newPwdEditText = (EditText) view.findViewById(AppUtils.getResourceId("new_pwd_et","id"));

        getVerificationCodeButton = (Button) view.findViewById(AppUtils.getResourceId("get_verification_code_btn","id"));
        splitLine = view.findViewById(AppUtils.getResourceId("split_line_view","id"));

        nextStepButton = (Button) view.findViewById(AppUtils.getResourceId("next_step_btn","id"));

        nextStepButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        getVerificationCodeButton.setOnClickListener(this);
    }


    @Override
    public void showMessage(String msg) {
        ToastUtils.showShortToast(msg);
    }

    /**
     * Undoes startCountDown: it re-enables the button, restores the saved width, the orange
     * background, white text and the original label, and hides the split line.
     */
    private void resetVerificationButton(int originWidth){
        getVerificationCodeButton.setEnabled(true);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getVerificationCodeButton.getLayoutParams();
        params.width = originWidth;
        getVerificationCodeButton.setBackgroundColor(AppUtils.getColor(AppUtils.getResourceId("orange","color")));
        getVerificationCodeButton.setTextColor(Color.WHITE);
        getVerificationCodeButton.requestLayout();
        getVerificationCodeButton.setText(AppUtils.getString(AppUtils.getResourceId("get_verification_code","string")));
        splitLine.setVisibility(View.GONE);
    }

    /**
     * RecoverPwdPresenterImpl calls this from its constructor.
     */
    @Override
    public void setPresenter(RecoverPwdPresenter presenter) {
        this.presenter = presenter;
    }
}
