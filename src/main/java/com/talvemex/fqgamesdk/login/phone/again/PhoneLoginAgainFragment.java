/*
 * Second phone-login screen, where the user signs in with either a password or an SMS code. Clicks
 * go to the presenter, which calls back into the mode switches, the SMS countdown and the
 * logging-in dialog. pwdMode records the current mode and is read at login time. Logging in shows
 * a dialog, hides this page and runs the auto login after a configured delay, which the dialog's
 * switch-account action can cancel. The forgot-password icon opens the recovery page with the same
 * number.
 */
package com.talvemex.fqgamesdk.login.phone.again;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.login.phone.recover.RecoverPwdFragment;
import com.talvemex.fqgamesdk.login.phone.recover.RecoverPwdPresenterImpl;
import com.talvemex.fqgamesdk.login.phone.recover.RecoverPwdRepositoryImpl;
import com.talvemex.fqgamesdk.utils.FragmentReplacer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.LoggingInDialog;

public class PhoneLoginAgainFragment extends BaseFragment implements PhoneLoginAgainView, View.OnClickListener {
	private TextView verificationCodeLoginTv;	
		private TextView pwdLoginTv;
		
		//phoneNum:通过参数传递过来的手机号
		private String phoneNum;
	
	private TextView phoneNumTv;
	
	/**
	 * One of the password and code input panels is shown and the other hidden by the two mode
	 * switches.
	 */
	private LinearLayout enterPwdLl;
	private LinearLayout enterVerificationCodeLl;
	private ImageView forgetPwdIv;
	/**
	 * Made visible when a countdown starts, or when code mode opens during one. It is hidden in
	 * password mode and when the countdown ends.
	 */
	private View splitLineView;
	private ImageView showStatusIv;
	
	private Button getVerificationCodeBtn;
	private EditText verificationCodeEt;
	
	private EditText pwdEt;
	private Button loginBtn;
	
	private PhoneLoginAgainPresenter presenter;
	
	//是否正在倒计时
	private boolean countingDown = false;
	//登录中的对话框
	private LoggingInDialog loggingInDialog;
	//是否处于密码登录模式
	private boolean pwdMode = true;
	//The SMS countdown, cancelled when the page is destroyed
	private CountDownTimer countDownTimer;
	
	public static PhoneLoginAgainFragment newInstance() {
		return new PhoneLoginAgainFragment();
	}
	
	@Override
	public void setPresenter(PhoneLoginAgainPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void switchToPwdMode() {
		// The flag is set first, so a pending delayed login or the next login click uses password
		// mode.
		pwdMode = true;
		verificationCodeLoginTv.setTextColor(AppUtils.getColor(AppUtils.getResourceId("grey_text_color", "color")));
		pwdLoginTv.setTextColor(AppUtils.getColor(AppUtils.getResourceId("green_text_color", "color")));
		
		showStatusIv.setBackgroundResource(AppUtils.getResourceId("iv_pwd_login", "drawable"));
		
		//切换到"密码"登录模式
		enterPwdLl.setVisibility(View.VISIBLE);
		enterVerificationCodeLl.setVisibility(View.GONE);
		
		forgetPwdIv.setVisibility(View.VISIBLE);
		// Hidden here even during a countdown; switchToVerificationCodeMode shows it again while
		// countingDown is still true.
		splitLineView.setVisibility(View.GONE);
	}
	
	@Override
	public void switchToVerificationCodeMode() {
		pwdMode = false;
		
		verificationCodeLoginTv.setTextColor(AppUtils.getColor(AppUtils.getResourceId("green_text_color", "color")));
		pwdLoginTv.setTextColor(AppUtils.getColor(AppUtils.getResourceId("grey_text_color", "color")));
		
		showStatusIv.setBackgroundResource(AppUtils.getResourceId("iv_verification_code_login", "drawable"));
		
		//切换到"验证码"登录模式
		enterVerificationCodeLl.setVisibility(View.VISIBLE);;
		enterPwdLl.setVisibility(View.GONE);
		
		forgetPwdIv.setVisibility(View.GONE);
		// Only while a countdown runs; otherwise the line keeps its current state, which password
		// mode leaves hidden.
		if (countingDown) {
			splitLineView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void startCountDown() {
		// The flag is set before the timer starts, so switching back to code mode during the
		// countdown shows the split line again.
		countingDown = true;
		splitLineView.setVisibility(View.VISIBLE);
		// Disabled so no second code request can be sent until resetCountDown enables it again.
		getVerificationCodeBtn.setEnabled(false);
		getVerificationCodeBtn.setTextColor(Color.BLACK);
		getVerificationCodeBtn.setBackgroundColor(Color.WHITE);
		// Shows the full count in seconds at once; for example, a resource value of 60 shows "60"
		// before the first tick.
		getVerificationCodeBtn.setText(AppUtils.getIntegerRes(AppUtils.getResourceId("sms_count_down", "integer")) + "");
		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getVerificationCodeBtn.getLayoutParams();
		// Saved before the width changes and captured by the timer, so onFinish can restore the
		// button's earlier layout width.
		final int originalWidth = layoutParams.width;
		
		layoutParams.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("btn_count_down_width", "dimen"));
		// The new params width only takes effect once a layout pass is requested.
		getVerificationCodeBtn.requestLayout();
		// The duration is the same integer resource in seconds times 1000, with one tick each
		// second.
		countDownTimer = new CountDownTimer(AppUtils.getIntegerRes(AppUtils.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59,990 ms left shows "59".
				getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "");
			}
			
			@Override
			public void onFinish() {
				// Restores the button when time runs out. The timer is cancelled in onDestroy, so
				// this does not run after the page is gone.
				resetCountDown(originalWidth);
			}
		}.start();
	}
	
	/**
	 * Undoes each change made by startCountDown: the flag, the enabled state, the width, the
	 * colours, the label and the split line.
	 */
	private void resetCountDown(int originalWidth) {
		countingDown = false;
		getVerificationCodeBtn.setEnabled(true);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getVerificationCodeBtn.getLayoutParams();
		layoutParams.width = originalWidth;
		getVerificationCodeBtn.setBackgroundColor(AppUtils.getColor(AppUtils.getResourceId("orange", "color")));
		getVerificationCodeBtn.setTextColor(Color.WHITE);
		getVerificationCodeBtn.requestLayout();
		getVerificationCodeBtn.setText(AppUtils.getString(AppUtils.getResourceId("get_verification_code", "string")));
		splitLineView.setVisibility(View.GONE);
	}
	
	@Override
	public void showLoggingInDialog() {
		// The switch-account action removes the pending auto login and brings this page back, so
		// the delayed login never runs. The delay in ms comes from the delayed_login_duration
		// integer resource.
		loggingInDialog = new LoggingInDialog(hostActivity, new LoggingInDialog.OnSwitchAccountListener() {
			@Override
			public void onClick(LoggingInDialog dialog) {
				handler.removeCallbacks(delayedLoginRunnable);
				showFragment();
			}
		});
		loggingInDialog.show();
		// The page stays hidden while the dialog is up. It is shown again by
		// dismissLoggingInDialog or by the switch-account action.
		hideFragment();
		//延迟一段时间后自动登录
		handler.postDelayed(delayedLoginRunnable, AppUtils.getIntegerRes(AppUtils.getResourceId("delayed_login_duration", "integer")));
	}
	
	@Override
	public void dismissLoggingInDialog() {
		// Guarded, so a call with no dialog yet, or with one already closed, only shows the page
		// again.
		if (loggingInDialog != null && loggingInDialog.isShowing()) {
			loggingInDialog.dismiss();
		}
		showFragment();
	}
	/**
	 * Reads pwdMode when it runs, not when it is posted, so a mode switch during the delay changes
	 * the login type. The phoneNum it uses comes from the arguments.
	 */
	private Runnable delayedLoginRunnable = new Runnable() {
		@Override
		public void run() {
			presenter.onAutoLogin(phoneNum, pwdMode);
		}
	};
	
	@Override
	public void finishActivity() {
		getActivity().finish();
	}
	
	@Override
	public String getPassword() {
		// Leading and trailing spaces are removed before the presenter sees the value.
		return pwdEt.getText().toString().trim();
	}
	
	@Override
	public String getInputVerificationCode() {
		return verificationCodeEt.getText().toString().trim();
	}

	@Override
	public void showMessage(String text) {
		ToastUtils.showShortToast(text);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//显示手机号
		phoneNumTv.setText(AppUtils.getString(AppUtils.getResourceId("the_account_number_to_be_logged_in", "string")) + phoneNum);
		// The page always opens through switchToPwdMode, so pwdMode starts true.
		switchToPwdMode();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null until the first countdown has started.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on every click; a click does anything only for the five ids
		// checked below.
		if (v.getId() == AppUtils.getResourceId("verification_code_login_tv", "id")) {
			//切换到验证码登录方式
			presenter.onVerificationCodeLoginClick();
		} else if (v.getId() == AppUtils.getResourceId("pwd_login_tv", "id")) {
			//切换到密码登录方式
			presenter.onPwdLoginClick();
		} else if (v.getId() == AppUtils.getResourceId("get_verification_code_btn", "id")) {
			//点击获取验证码
			presenter.onGetVerificationCode(phoneNum);
		} else if (v.getId() == AppUtils.getResourceId("login_btn", "id")) {
			//点击登录(密码登录、验证码登录都有登录按钮)
			presenter.onLoginClick(pwdMode);
		} else if (v.getId() == AppUtils.getResourceId("forget_pwd_iv", "id")) {
			//忘记密码
			openRecoverPwd();
		}
	}
	
	/**
	 * Hands the same number to the recovery page under the shared key resource, wires its
	 * presenter and repository, and replaces this page in content_fl.
	 */
	private void openRecoverPwd() {
		Bundle bundle = new Bundle();
		bundle.putString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")), phoneNum);
		RecoverPwdFragment recoverPwdFragment = RecoverPwdFragment.newInstance();
		recoverPwdFragment.setArguments(bundle);
		RecoverPwdRepositoryImpl recoverPwdRepositoryImpl = new RecoverPwdRepositoryImpl();
		new RecoverPwdPresenterImpl(recoverPwdFragment, recoverPwdRepositoryImpl);
		FragmentReplacer.replaceFragment(getFragmentManager(), recoverPwdFragment, AppUtils.getResourceId("content_fl", "id"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read here rather than in onCreate. onActivityCreated runs after this and
		// needs phoneNum for the account label.
		Bundle bundle = getArguments();
		if (bundle != null) {
			phoneNum = bundle.getString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")));
		}
		View rootView = inflater.inflate(AppUtils.getResourceId("fragment_phone_login_again", "layout"), container, false);
		rootView.setOnTouchListener(this);
		initViews(rootView);
		return rootView;
	}
	
	/**
	 * Five of the views route clicks to onClick; the label, the panels, the split line and the
	 * status icon are changed only from code.
	 */
	private void initViews(View view) {
		verificationCodeLoginTv = (TextView) view.findViewById(AppUtils.getResourceId("verification_code_login_tv", "id"));
		pwdLoginTv = (TextView) view.findViewById(AppUtils.getResourceId("pwd_login_tv", "id"));
		phoneNumTv = (TextView) view.findViewById(AppUtils.getResourceId("phone_num_tv", "id"));
		enterPwdLl = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_pwd_ll", "id"));
		enterVerificationCodeLl = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_verification_code_ll", "id"));
		forgetPwdIv = (ImageView) view.findViewById(AppUtils.getResourceId("forget_pwd_iv", "id"));
		splitLineView = view.findViewById(AppUtils.getResourceId("split_line_view", "id"));
		showStatusIv = (ImageView) view.findViewById(AppUtils.getResourceId("show_status_iv", "id"));
		getVerificationCodeBtn = (Button) view.findViewById(AppUtils.getResourceId("get_verification_code_btn", "id"));
		verificationCodeEt = (EditText) view.findViewById(AppUtils.getResourceId("verification_code_et", "id"));
		pwdEt = (EditText) view.findViewById(AppUtils.getResourceId("pwd_et", "id"));
		loginBtn = (Button) view.findViewById(AppUtils.getResourceId("login_btn", "id"));
		
		verificationCodeLoginTv.setOnClickListener(this);
		pwdLoginTv.setOnClickListener(this);
		
		getVerificationCodeBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		
		forgetPwdIv.setOnClickListener(this);
		
	}

}
