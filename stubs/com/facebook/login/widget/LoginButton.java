// Stand-in for Facebook Login's LoginButton (com.facebook.login.widget): a Button whose click runs a login through LoginManager, answered to its fragment or CallbackManager.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    private Fragment fragment;
    private CallbackManager callbackManager;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignored here; Facebook's button requests these permissions at login.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void setPermissions(String... permissions) {
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // No login screen opens, unlike Facebook's button; LoginManager posts the result.
        LoginManager.getInstance().logIn(getContext(), fragment, callbackManager);
        return true;
    }
}
