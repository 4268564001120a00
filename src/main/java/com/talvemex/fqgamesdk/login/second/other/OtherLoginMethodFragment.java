/*
 * Shows a screen offering two other ways to log in, phone number or FQ account. Views are bound in
 * onCreateView, and the title is filled in later in onActivityCreated. A click on either icon
 * builds the matching login fragment and gives it a presenter backed by a fresh repository. That
 * fragment then replaces this one in the content_fl container.
 */
package com.talvemex.fqgamesdk.login.second.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.login.fqaccount.AccountPresenterImpl;
import com.talvemex.fqgamesdk.login.fqaccount.AccountRepositoryImpl;
import com.talvemex.fqgamesdk.login.fqaccount.FqAccountRegisterOrLoginFragment;
import com.talvemex.fqgamesdk.login.phone.PhoneCheckRepositoryImpl;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginFragment;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginPresenterImpl;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.FragmentReplacer;

public class OtherLoginMethodFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    //手机号登录
    private ImageView phoneLoginIcon;
    //FQ账号登录
    private ImageView fqAccountLoginIcon;

    /**
     * Marks the FQ account screen as the login view, not the register view, by putting true under
     * a key read from string resources.
     */
    private void openFqAccountLogin() {
        FqAccountRegisterOrLoginFragment fragment = FqAccountRegisterOrLoginFragment.newInstance();
        Bundle args = new Bundle();
        args.putBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_login_view", "string")), true);
        fragment.setArguments(args);
        AccountRepositoryImpl repository = new AccountRepositoryImpl();
        // The presenter is not stored here; its constructor receives the fragment and the
        // repository, and that is the only link made between them.
        new AccountPresenterImpl(fragment, repository);
        // Swapping into the same content_fl container used by the phone path means only one login
        // screen occupies that area at a time.
        FragmentReplacer.replaceFragment(getFragmentManager(), fragment, AppUtils.getResourceId("content_fl", "id"));
    }

    /**
     * Runs from onCreateView, so titleView is set before onActivityCreated uses it; the icon
     * clicks all go to this fragment's onClick.
     */
    private void bindViews(View target) {
        titleView = target.findViewById(AppUtils.getResourceId("title_tv", "id"));
        phoneLoginIcon = target.findViewById(AppUtils.getResourceId("phone_login_iv", "id"));
        fqAccountLoginIcon = target.findViewById(AppUtils.getResourceId("fq_account_login_iv", "id"));
        phoneLoginIcon.setOnClickListener(this);
        fqAccountLoginIcon.setOnClickListener(this);
    }

    private void openPhoneLogin() {
        PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
        PhoneCheckRepositoryImpl repository = new PhoneCheckRepositoryImpl();
        new PhoneLoginPresenterImpl(phoneLoginFragment, repository);
        FragmentReplacer.replaceFragment(getFragmentManager(), phoneLoginFragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes a string resource id, not text, so the TextView resolves the string itself.
        titleView.setText(AppUtils.getResourceId("please_select_the_login_method", "string"));
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up at runtime rather than taken from constants, so an if/else chain is
        // used instead of a switch; clicks on any other view are ignored.
        if (v.getId() == AppUtils.getResourceId("phone_login_iv", "id")) {
            openPhoneLogin();
        } else if (v.getId() == AppUtils.getResourceId("fq_account_login_iv", "id")) {
            openFqAccountLogin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(AppUtils.getResourceId("fragment_other_login_method", "layout"), container, false);
        // The fragment itself, as a BaseFragment, is the touch listener for the root view.
        convertView.setOnTouchListener(this);
        bindViews(convertView);
        return convertView;
    }
}
