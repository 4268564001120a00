// Stand-in for Facebook Login's LoginManager (com.facebook.login): a login answers cancel unless a test's own call handed a token; a granted login becomes the current AccessToken (app id from the manifest meta-data com.facebook.sdk.ApplicationId).
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {
    /** The request code a login's result comes back with. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final String EXTRA_TOKEN = "com.facebook.login.token";
    private static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    private static final String EXTRA_APP_ID = "com.facebook.login.app_id";

    private static LoginManager instance;
    private static String nextToken;
    private static String nextUserId;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Test hook: the user grants the next login, which yields this token for this Facebook user id. Used once. */
    public static void setNextLogin(String token, String userId) {
        nextToken = token;
        nextUserId = userId;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return true;
                }
                String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                String applicationId = data == null ? null : data.getStringExtra(EXTRA_APP_ID);
                if (token == null || applicationId == null) {
                    callback.onError(new FacebookException("login result without access token or application id"));
                    return true;
                }
                AccessToken accessToken = new AccessToken(token, applicationId, data.getStringExtra(EXTRA_USER_ID));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
                return true;
            }
        });
    }

    /**
     * Runs the login screen for a LoginButton. Its result comes back (on the main thread) with
     * LOGIN_REQUEST_CODE to the fragment's onActivityResult when there is one, else straight to the
     * button's CallbackManager, as a host activity would forward it.
     */
    public void logIn(Context context, final Fragment fragment, final CallbackManager callbackManager) {
        final Intent data = nextToken == null ? null : new Intent()
                .putExtra(EXTRA_TOKEN, nextToken)
                .putExtra(EXTRA_USER_ID, nextUserId)
                .putExtra(EXTRA_APP_ID, applicationId(context));
        nextToken = null;
        nextUserId = null;
        final int resultCode = data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data);
                } else if (callbackManager != null) {
                    callbackManager.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    private static String applicationId(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get("com.facebook.sdk.ApplicationId");
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
