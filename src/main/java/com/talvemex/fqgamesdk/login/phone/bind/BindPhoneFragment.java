/*
 * Collects a phone number and an SMS verification code and hands both actions to the presenter,
 * which calls back into the BindPhoneView methods here. A get-code click goes to
 * requestVerificationCode, which calls startCountDown when the number is valid. That disables and
 * narrows the button and counts down on a CountDownTimer until resetGetCodeButton restores it. A
 * finish click passes the account from the arguments to presenter.bindPhone, which closes the
 * activity through finishPage on success. The presenter must be set and the arguments must carry
 * the account before either button is pressed.
 */
package com.talvemex.fqgamesdk.login.phone.bind;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;

/**
 * Bind-phone page. The presenter is attached from outside through setPresenter, so the presenter field
 * is null until then.
 */
public class BindPhoneFragment extends BaseFragment implements BindPhoneView, View.OnClickListener{
    private Button getCodeButton;
    private Button finishButton;
    private View splitLine;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView title;
    private BindPhonePresenter presenter;
    /**
     * Read from the arguments in onCreate under the key AskBindPhoneFragment writes; finish clicks
     * call getAccount on it.
     */
    private AccountInfo accountInfo;
    // The SMS countdown, cancelled when the page is destroyed
    private CountDownTimer countDownTimer;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public void finishPage() {
        getActivity().finish();
    }

    private void initViews(View rootView) {
        title = (TextView) rootView.findViewById(AppUtils.getResourceId("title_tv", "id"));
        getCodeButton = (Button) rootView.findViewById(AppUtils.getResourceId("get_verification_code_btn", "id"));
        finishButton = (Button) rootView.findViewById(AppUtils.getResourceId("finish_btn", "id"));
        splitLine = rootView.findViewById(AppUtils.getResourceId("split_line_view", "id"));
        phoneInput = (EditText) rootView.findViewById(AppUtils.getResourceId("phone_num_et", "id"));
        codeInput = (EditText) rootView.findViewById(AppUtils.getResourceId("verification_code_et", "id"));
        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public String getPhoneNumber() {
        // Trimmed so spaces around the digits do not fail the presenter's phone check.
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        // Trimmed, so a code made only of spaces becomes empty and is rejected by the presenter.
        return codeInput.getText().toString().trim();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title.setText(AppUtils.getResourceId("bind_phone", "string"));
        // backButton comes from BaseFragment; hiding it, together with the key listener in
        // onResume, leaves this page no way back.
        if (backButton!=null) {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==AppUtils.getResourceId("finish_btn", "id")) {
            // Needs both presenter and accountInfo set; the presenter does all validation and
            // reads the inputs itself through the getters.
            presenter.bindPhone(accountInfo.getAccount());
        } else if (v.getId()==AppUtils.getResourceId("get_verification_code_btn", "id")) {
            presenter.requestVerificationCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null) {
            accountInfo = getArguments().getParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppUtils.getResourceId("fragment_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Swallow the back key so this page cannot be dismissed
                if (KeyEvent.KEYCODE_BACK==keyCode&&KeyEvent.ACTION_UP==event.getAction()) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(message);
    }

    @Override
    public void startCountDown() {
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        // Shows the full count at once, before the first tick replaces it.
        getCodeButton.setText(AppUtils.getIntegerRes(AppUtils.getResourceId("sms_count_down", "integer")) + "");

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // Captured before narrowing so onFinish can put the button back to its layout width.
        final int originalWidth = params.width;
        params.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // The total duration is the sms_count_down integer, in seconds, times 1000, with one tick
        // per second; a value of 60 runs for 60000 ms.
        countDownTimer = new CountDownTimer(1000 * AppUtils.getIntegerRes(AppUtils.getResourceId("sms_count_down", "integer")), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 45800 ms remaining shows 45.
                getCodeButton.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(originalWidth);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stopping the timer keeps onFinish from touching the button after the page is gone.
            countDownTimer.cancel();
        }
    }

    /**
     * Undoes each change startCountDown made: it re-enables the button, restores its width, sets
     * an orange background, white text and the original label, and hides the split line.
     */
    private void resetGetCodeButton(int originalWidth) {
        getCodeButton.setEnabled(true);
        ((LinearLayout.LayoutParams) getCodeButton.getLayoutParams()).width = originalWidth;
        getCodeButton.setBackgroundColor(AppUtils.getColor(AppUtils.getResourceId("orange", "color")));
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(AppUtils.getString(AppUtils.getResourceId("get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }
}
