/*
 * Shows the first login screen with visitor, own-account, Facebook and Google buttons plus a
 * privacy checkbox, and forwards each choice to a FirstLoginPresenter. Every button click is
 * refused with a toast while the checkbox tag reads "unselected". The Facebook and Google sign-ins
 * run in their SDKs and come back through onActivityResult. From there the registered callbacks
 * pass the returned tokens to the presenter. The presenter in turn calls showLoading, hideLoading,
 * showAccountLogin and finish on this fragment.
 */
package com.talvemex.fqgamesdk.login.first;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.common.FqGame;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.login.LoginActivity;
import com.talvemex.fqgamesdk.login.fqaccount.AccountPresenterImpl;
import com.talvemex.fqgamesdk.login.fqaccount.AccountRepositoryImpl;
import com.talvemex.fqgamesdk.login.fqaccount.FqAccountRegisterOrLoginFragment;
import com.talvemex.fqgamesdk.login.third.GoogleSignInManager;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.FragmentReplacer;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.ToastUtils;

public class FirstLoginFragment extends BaseFragment implements FirstLoginView, View.OnClickListener {

    private View visitorLoginView;
    /**
     * The checkBox tag string, "selected" or "unselected", holds the privacy-agreement state. The
     * checkbox listener flips it and onClick reads it.
     */
    private ImageView lineLoginView,fqAccountLoginView,googleLoginView, checkBox;
    private ProgressBar progressBar;
    private FirstLoginPresenter presenter;

    private LinearLayout facebookLayout;
    private LoginButton facebookButton;
    /**
     * Created in initViews and registered with facebookButton. onActivityResult must forward to
     * this same instance for the Facebook callback to fire.
     */
    private CallbackManager callbackManager;

    private TextView privacyText;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5630 goes to GoogleSignInManager and 64206 to the Facebook CallbackManager;
        // other codes are ignored here.
        if (requestCode == 5630)
        {
            GoogleSignInManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode==64206)
        {
            // 结果交给注册了Facebook回调的同一个CallbackManager
            if (callbackManager != null)
            {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the exact tag "unselected" blocks login. The checkbox has its own listener, so its
        // clicks never reach this method.
        if(checkBox.getTag().equals("unselected"))
        {
            ToastUtils.showShortToastRes(AppUtils.getResourceId("please_agree_privacy_agreement", "string"));
            return;
        }
        // Ids are looked up by resource name on each click, so the layout ids must match these
        // names.
        if (v.getId() == AppUtils.getResourceId("visitor_login_iv", "id"))
        {
                presenter.onVisitorLogin();
        }
        else if(v.getId()==AppUtils.getResourceId("line_login_iv", "id"))
        {
            loginWithLine();
        }
        else if(v.getId()==AppUtils.getResourceId("linearlayout_fackbook", "id"))
        {
            loginWithFacebook();
        }
        else if(v.getId()== AppUtils.getResourceId("google_login_iv", "id"))
        {
            loginWithGoogle();
        }
        else if(v.getId()== AppUtils.getResourceId("fq_account_login_iv", "id"))
        {
            presenter.onFqAccountLogin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(AppUtils.getResourceId("fragment_first_login", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // As on the auto-register screen, releasing the back key is consumed here, so back does
        // not leave this screen.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(KeyEvent.ACTION_UP==event.getAction()&&KeyEvent.KEYCODE_BACK==keyCode)
                {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setPresenter(FirstLoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Must run before any click, because the click handlers use the fields assigned here. It also
     * sets up GoogleSignInManager with this fragment's context each time the view is created.
     */
    private void initViews(View root) {
        visitorLoginView = root.findViewById(AppUtils.getResourceId("visitor_login_iv", "id"));
        lineLoginView=(ImageView)root.findViewById(AppUtils.getResourceId("line_login_iv", "id"));
        fqAccountLoginView=(ImageView)root.findViewById(AppUtils.getResourceId("fq_account_login_iv", "id"));
        progressBar = (ProgressBar) root.findViewById(AppUtils.getResourceId("pb", "id"));

        //facebook
        facebookLayout=root.findViewById(AppUtils.getResourceId("linearlayout_fackbook", "id"));
        facebookButton=(LoginButton)root.findViewById(AppUtils.getResourceId("facebook_btn", "id"));
        // Requests the email permission. setFragment has the SDK start its login from this
        // fragment, so the result comes back to this fragment's onActivityResult.
        facebookButton.setReadPermissions("email");
        // If using in a fragment
        facebookButton.setFragment(this);

        googleLoginView=(ImageView)root.findViewById(AppUtils.getResourceId("google_login_iv", "id"));

        lineLoginView.setOnClickListener(this);
        visitorLoginView.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        fqAccountLoginView.setOnClickListener(this);
        googleLoginView.setOnClickListener(this);
        Button switch_close = (Button) root.findViewById(AppUtils.getResourceId("fq_game_switch_account_close", "id"));
        //只有在切换账户的时候才显示关闭按钮
        if (LoginActivity.isSwitchAccount) {
            switch_close.setVisibility(View.VISIBLE);
        } else {
            switch_close.setVisibility(View.GONE);
        }
        switch_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports ACCOUNT_LOGIN_DIALOG_CLOSE to the host as a failure and then
                // finishes. With no callback set, the activity just finishes.
                if (FqGameHandler.loginCallback != null) {
                    FqGameHandler.loginCallback.onFail(FqGame.ACCOUNT_LOGIN_DIALOG_CLOSE);
                }
                finish();
            }
        });

        callbackManager = CallbackManager.Factory.create();
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult)
            {

                Logger.error("FQSDK_LOG"," here is facebook login success");
                // The access token's user id, token string and application id are what the
                // presenter passes on for the Facebook login.
                String userId=loginResult.getAccessToken().getUserId();
                String token=loginResult.getAccessToken().getToken();
                String applicationId=loginResult.getAccessToken().getApplicationId();
                Logger.error("FQSDK_LOG", " facebook userid is " + userId);

                presenter.onFacebookLogin(userId,token,applicationId);
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged, with no UI change and no callback to the host.
                Logger.error("FQSDK_LOG","facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.error("FQSDK_LOG","facebook login error:"+error.toString());
            }
        });


        checkBox=root.findViewById(AppUtils.getResourceId("iv_checkbox", "id"));
        privacyText=root.findViewById(AppUtils.getResourceId("user_privacy", "id"));
        // Image and tag are switched together, so the drawable matches the state that onClick
        // checks.
        checkBox.setOnClickListener(v ->
        {
            if(checkBox.getTag().equals("selected"))
            {
                checkBox.setImageResource(AppUtils.getResourceId("iv_checkbox_unselected", "drawable"));
                checkBox.setTag("unselected");
            }
            else
            {
                checkBox.setImageResource(AppUtils.getResourceId("iv_checkbox_selected", "drawable"));
                checkBox.setTag("selected");
            }
        });
        privacyText.setOnClickListener(v -> {
            // Opens the privacy policy page in the UserPrivacy activity.
            startActivity(new Intent(getActivity(),UserPrivacy.class));
        });

        GoogleSignInManager.getInstance().init(getContext());
    }

    @Override
    public void showLoading()
    {
        if(progressBar!=null)
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if(progressBar!=null)
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showAccountLogin(boolean isLoginView) {
        FqAccountRegisterOrLoginFragment fragment = FqAccountRegisterOrLoginFragment.newInstance();
        Bundle args = new Bundle();
        // The key name comes from the key_is_login_view string, so the receiving fragment must
        // read the same resource.
        args.putBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_login_view", "string")), isLoginView);
        fragment.setArguments(args);
        AccountRepositoryImpl model=new AccountRepositoryImpl();
        // The presenter is built with the fragment and a new AccountRepositoryImpl and is not
        // stored here.
        new AccountPresenterImpl(fragment, model);
        // The new fragment replaces whatever is in content_fl.
        FragmentReplacer.replaceFragment(getFragmentManager(), fragment, AppUtils.getResourceId("content_fl", "id"));
    }

    public void loginWithFacebook()
    {
        // Triggers the SDK LoginButton in code, so the custom facebookLayout starts the Facebook
        // login. The result goes to the callback registered in initViews.
        facebookButton.performClick();
    }

    private void loginWithGoogle()
    {
        // On success the ID token goes to the presenter. On failure the host gets the login_fail
        // text directly, without the presenter.
        GoogleSignInManager.getInstance().signIn(FirstLoginFragment.this, new GoogleSignInManager.SignInCallback() {

            @Override
            public void onSignInSucceeded(String idToken) {
                presenter.onGoogleLogin(idToken);
            }

            @Override
            public void onSignInFailed(String errorInfo) {
                if (FqGameHandler.loginCallback != null) {
                    FqGameHandler.loginCallback.onFail(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                }
            }
        });
    }

    public void loginWithLine()
    {
    }

    @Override
    public void finish()
    {
       // getActivity() is null once the fragment is detached, and then finish does nothing.
       if(getActivity()!=null){
           getActivity().finish();
       }
    }


}
