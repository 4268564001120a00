/*
 * Shows the forgotten-password screen, which tells the user to reach customer service and offers a
 * button back to login. onActivityCreated builds the message from string resources plus either
 * SdkConfig.customerServicePhone or customerServiceContact, and colors that inserted value red.
 * The back button pops the fragment back stack. onDestroy then sends RESULT_OK with a
 * key_is_login_view flag to the target fragment that opened this screen.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.AppUtils;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    private TextView customerServiceText;
    private Button backLoginButton;

    /**
     * Views are found by resource name through AppUtils at runtime, not through generated ids;
     * this runs from onCreateView, so customerServiceText exists before onActivityCreated writes
     * to it.
     */
    private void initViews(View view) {
        customerServiceText = (TextView) view.findViewById(
                AppUtils.getResourceId("please_call_customer_service_tv", "id"));
        backLoginButton = (Button) view.findViewById(AppUtils.getResourceId("back_login", "id"));
        backLoginButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String showPhoneFlag = AppUtils.getString(AppUtils.getResourceId("is_show_customer_service_phone", "string"));
        // Only the exact resource value "1" selects the phone number; any other value selects the
        // contact text instead.
        if("1".equals(showPhoneFlag)){
            String callPhoneStr = AppUtils.getString(AppUtils.getResourceId("please_call_customer_service", "string"));
            String callWillStr = AppUtils.getString(
                    AppUtils.getResourceId("customer_service_will_change_your_pwd", "string"));
            String showStr = callPhoneStr + SdkConfig.customerServicePhone + callWillStr;
            SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
            // The red span covers exactly the inserted number: with a 10-character prefix and an
            // 8-digit phone it spans offsets 10 to 18, and EXCLUSIVE_EXCLUSIVE keeps text inserted
            // later at either edge uncolored.
            builder.setSpan(new ForegroundColorSpan(Color.RED), callPhoneStr.length(),
                    callPhoneStr.length() + SdkConfig.customerServicePhone.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            customerServiceText.setText(builder);
        }else{
            String callPhoneStr = AppUtils.getString(AppUtils.getResourceId("please_contact_customer_service", "string"));
            String callWillStr = AppUtils.getString(
                    AppUtils.getResourceId("customer_service_will_change_your_pwd", "string"));
            String showStr = callPhoneStr + SdkConfig.customerServiceContact + callWillStr;
            SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
            // The span bounds come from the same prefix and contact strings that were concatenated
            // into showStr, so they line up with the inserted contact text.
            builder.setSpan(new ForegroundColorSpan(Color.RED), callPhoneStr.length(),
                    callPhoneStr.length() + SdkConfig.customerServiceContact.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            customerServiceText.setText(builder);
        }

    }

    @Override
    public void onClick(View v) {
        // The click id is compared against the runtime-resolved back_login id, the same lookup
        // initViews used when it attached this listener.
        if (v.getId() == AppUtils.getResourceId("back_login", "id")) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(AppUtils.getResourceId("fragment_forget_pwd", "layout"), container,
                false);
        // The fragment itself serves as the touch listener, a role that BaseFragment supplies,
        // since this class declares only OnClickListener.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent();
        intent.putExtra(AppUtils.getString(AppUtils.getResourceId("key_is_login_view", "string")), true);
        // getTargetFragment() is dereferenced directly, so whoever shows this fragment must set a
        // target fragment first; the result carries true under the key_is_login_view string.
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                Activity.RESULT_OK, intent);
    }
}
