/*
 * Shows a prompt offering to bind a phone number, with a "don't remind again" toggle. It reads the
 * account from its arguments in onCreate and wires three clickable views in onCreateView. onClick
 * routes each view to one action: opening the bind page, closing the activity, or flipping the
 * toggle. Opening the bind page builds a BindPhoneFragment, passes the same account under the same
 * argument key, pairs it with a new presenter and model, and swaps it into the content container.
 * The toggle state lives only in noRemindChecked until onDestroy writes it to PreferenceCache, and
 * back presses are consumed while the page is resumed.
 */
package com.talvemex.fqgamesdk.login.phone.bind;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.utils.FragmentReplacer;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.PreferenceCache;

public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private ImageView noRemindIcon;
    private Button bindPhoneButton;
    private Button continueLoginButton;
    private LinearLayout noRemindLayout;
    private AccountInfo accountInfo;
    /**
     * Mirrors the checkbox icon; it is reset to false in onActivityCreated, so each newly created
     * view starts unchecked.
     */
    private boolean noRemindChecked = false;

    private void openBindPhoneFragment() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        Bundle bundle = new Bundle();
        // The key matches the one BindPhoneFragment reads in onCreate, so accountInfo carries over
        // unchanged, including null when this page got no arguments.
        bundle.putParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")), accountInfo);
        bindPhoneFragment.setArguments(bundle);
        BindPhoneModelImpl model = new BindPhoneModelImpl();
        // The presenter attaches itself to the fragment in its constructor
        new BindPhonePresenterImpl(bindPhoneFragment, model);
        // Replacing into content_fl puts the bind page in this page's place inside the same
        // activity.
        FragmentReplacer.replaceFragment(getFragmentManager(), bindPhoneFragment, AppUtils.getResourceId("content_fl", "id"));
    }

    private void initViews(View rootView) {
        noRemindIcon = (ImageView) rootView.findViewById(AppUtils.getResourceId("no_remind_again_iv", "id"));
        bindPhoneButton = (Button) rootView.findViewById(AppUtils.getResourceId("bind_phone_btn", "id"));
        continueLoginButton = (Button) rootView.findViewById(AppUtils.getResourceId("continue_login_btn", "id"));
        noRemindLayout = (LinearLayout) rootView.findViewById(AppUtils.getResourceId("no_remind_again_ll", "id"));
        bindPhoneButton.setOnClickListener(this);
        continueLoginButton.setOnClickListener(this);
        noRemindLayout.setOnClickListener(this);
    }

    /**
     * Flips the flag and swaps the drawable together so the icon always matches noRemindChecked;
     * for example, two taps return to unchecked.
     */
    private void toggleNoRemind() {
        if (noRemindChecked) {
            noRemindChecked = false;
            noRemindIcon.setImageResource(AppUtils.getResourceId("iv_unselected", "drawable"));
        } else {
            noRemindChecked = true;
            noRemindIcon.setImageResource(AppUtils.getResourceId("iv_selected", "drawable"));
        }
    }

    private void exitActivity() {
        // Continuing the login ends the whole hosting activity rather than just removing this
        // fragment.
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noRemindChecked = false;
        noRemindIcon.setImageResource(AppUtils.getResourceId("iv_unselected", "drawable"));
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime, so they cannot be switch case labels and are
        // compared one by one; a click on any other view does nothing.
        if (v.getId()==AppUtils.getResourceId("bind_phone_btn", "id")) {
            openBindPhoneFragment();
        } else if (v.getId()==AppUtils.getResourceId("continue_login_btn", "id")) {
            exitActivity();
        } else if (v.getId()==AppUtils.getResourceId("no_remind_again_ll", "id")) {
            toggleNoRemind();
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
        View view = inflater.inflate(AppUtils.getResourceId("fragment_ask_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Written on every destroy, whichever button led here, so the last toggle state wins; it
        // is stored under the key_no_remind_again string resource.
        PreferenceCache.getInstance().putBoolean(AppUtils.getString(AppUtils.getResourceId("key_no_remind_again", "string")), noRemindChecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must hold focus in touch mode to receive key events, which the listener
        // below depends on.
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
}
