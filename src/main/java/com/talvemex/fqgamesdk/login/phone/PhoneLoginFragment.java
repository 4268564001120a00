/*
 * Shows the first phone-login screen, where the user types a number and taps next step to hand
 * control to the presenter. The presenter then calls back into showRegisterPage or
 * showLoginAgainPage. Each of those builds the next fragment and passes the number in its
 * arguments under the key_phone_num string resource. It then wires a new presenter to that
 * fragment and swaps it into the content_fl container. A number passed in this fragment's own
 * arguments is prefilled into the input.
 */
package com.talvemex.fqgamesdk.login.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.talvemex.fqgamesdk.login.phone.again.PhoneLoginAgainPresenterImpl;
import com.talvemex.fqgamesdk.login.phone.again.PhoneLoginAgainRepositoryImpl;
import com.talvemex.fqgamesdk.login.phone.register.PhoneRegisterFragment;
import com.talvemex.fqgamesdk.login.phone.register.PhoneRegisterModelImpl;
import com.talvemex.fqgamesdk.login.phone.register.PhoneRegisterPresenterImpl;
import com.talvemex.fqgamesdk.utils.FragmentReplacer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;

public class PhoneLoginFragment extends BaseFragment implements PhoneLoginView, View.OnClickListener {
	private TextView titleTv;
	private EditText phoneNumEt;
	private Button nextStepBtn;
	private ImageView otherLoginWayIv;
	
	//phoneNum:通过参数传递过来的手机号
	private String phoneNum;
	
	/**
	 * Set by the presenter's constructor through setPresenter, and onClick calls it without a null
	 * check.
	 */
	private PhoneLoginPresenter presenter;
	
	public static PhoneLoginFragment newInstance() {
		return new PhoneLoginFragment();
	}

	@Override
	public void setPresenter(PhoneLoginPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public String getPhoneNumber() {
		// Trimmed so that input of only spaces reaches the presenter as empty and fails its empty
		// check.
		return phoneNumEt.getText().toString().trim();
	}
	
	@Override
	public void showRegisterPage(String phoneNumber) {
		PhoneRegisterFragment fragment = PhoneRegisterFragment.newInstance();
		Bundle bundle = new Bundle();
		// The key is looked up from a string resource, so the receiving fragment has to read with
		// the same resource for the number to arrive.
		bundle.putString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")), phoneNumber);
		fragment.setArguments(bundle);
		PhoneRegisterModelImpl model = new PhoneRegisterModelImpl();
		// The presenter reference is dropped here. This constructor takes the fragment first and
		// the model second, while the login-again presenter below takes the repository first.
		new PhoneRegisterPresenterImpl(fragment, model);
		// Replaces this fragment inside the content_fl container, using the manager that holds
		// this fragment.
		FragmentReplacer.replaceFragment(getFragmentManager(), fragment, AppUtils.getResourceId("content_fl", "id"));
	}

	@Override
	public void showLoginAgainPage(String phoneNumber) {
		PhoneLoginAgainFragment phoneLoginAgainFragment = PhoneLoginAgainFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")), phoneNumber);
		phoneLoginAgainFragment.setArguments(bundle);
		PhoneLoginAgainRepositoryImpl phoneLoginAgainRepositoryImpl = new PhoneLoginAgainRepositoryImpl();
		new PhoneLoginAgainPresenterImpl(phoneLoginAgainRepositoryImpl, phoneLoginAgainFragment);
		FragmentReplacer.replaceFragment(getFragmentManager(), phoneLoginAgainFragment, AppUtils.getResourceId("content_fl", "id"));
	}

	@Override
	public void showMessage(String text) {
		ToastUtils.showShortToast(text);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleTv.setText(getString(AppUtils.getResourceId("phone_login", "string")));
		// Runs after onCreateView, so the views found in initViews exist. The number read in
		// onCreate is written only when it is non-empty; otherwise the field keeps its layout
		// content.
		if (!TextUtils.isEmpty(phoneNum)) {
			phoneNumEt.setText(phoneNum);
		}
	}
	
	@Override
	public void onClick(View v) {
		// View ids are resolved by name through AppUtils on every click, so both names must match
		// the ids in the layout.
		if (v.getId() == AppUtils.getResourceId("next_step_btn", "id")) {
			presenter.onNextStep();
		} else if (v.getId() == AppUtils.getResourceId("other_login_way_iv", "id")) {
			goBack();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here, before the views exist, and the value is applied later in
		// onActivityCreated.
		Bundle bundle = getArguments();
		if (bundle != null) {
			phoneNum = bundle.getString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(AppUtils.getResourceId("fragment_phone_login", "layout"), container, false);
		rootView.setOnTouchListener(this);
		initViews(rootView);
		return rootView;
	}
	
	private void initViews(View rootView) {
		titleTv = (TextView) rootView.findViewById(AppUtils.getResourceId("title_tv", "id"));
		phoneNumEt = (EditText) rootView.findViewById(AppUtils.getResourceId("phone_num_et", "id"));
		nextStepBtn = (Button) rootView.findViewById(AppUtils.getResourceId("next_step_btn", "id"));
		otherLoginWayIv = (ImageView) rootView.findViewById(AppUtils.getResourceId("other_login_way_iv", "id"));
		
		nextStepBtn.setOnClickListener(this);
		otherLoginWayIv.setOnClickListener(this);
		
	}
	
}
