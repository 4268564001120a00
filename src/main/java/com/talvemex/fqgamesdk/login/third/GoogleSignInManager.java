/*
 * Wraps Google Sign-In in one shared instance that holds the client and the most recent callback.
 * init must run first: signIn and signOut do nothing while the client is null. signIn starts the
 * Google sign-in activity with request code 5630 from either a FirstLoginFragment or an Activity.
 * The host must pass its onActivityResult to this manager, which reads the result and reports
 * either the ID token or the error status code to the stored callback.
 */
package com.talvemex.fqgamesdk.login.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvemex.fqgamesdk.login.first.FirstLoginFragment;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * 谷歌登录管理类
 */
public class GoogleSignInManager {
    private GoogleSignInClient googleSignInClient;
    private SignInCallback callback;
    /**
     * Created lazily by getInstance and never reset.
     */
    private static GoogleSignInManager instance;

    public static GoogleSignInManager getInstance() {
        if (instance == null) {
            instance = new GoogleSignInManager();
        }
        return instance;
    }

    public void signOut() {
        if (googleSignInClient == null) {
            return;
        }
        // The completion listener is empty, so the result of signing out is ignored.
        googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }

    /**
     * The same client id from string resources is used for both the server auth code and the ID
     * token request. Email and an extra Drive scope are also requested.
     */
    public void init(Context context) {

        // 配置 Google 登录
        String clientId = context.getString(AppUtils.getResourceId("google_oauth_client_id", "string"));
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestServerAuthCode(clientId)
                .requestIdToken(clientId)
                .requestEmail()
                .build();

        // 创建 GoogleSignInClient
        googleSignInClient = GoogleSignIn.getClient(context, gso);
        Logger.info("FQSDK_LOG", "mGoogleSignInClient：" + googleSignInClient);
    }

    public void signIn(FirstLoginFragment firstLoginFragment, SignInCallback callback) {
        if (googleSignInClient == null) {
            return;
        }
        // 启动 Google 登录流程
        this.callback = callback;
        firstLoginFragment.startActivityForResult(googleSignInClient.getSignInIntent(), 5630);
    }

    public void signIn(Activity activity, SignInCallback callback) {
        if (googleSignInClient == null) {
            return;
        }
        // 启动 Google 登录流程
        this.callback = callback;
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), 5630);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code used by signIn is handled; results for other request codes are
        // ignored.
        if (requestCode == 5630) {
            // 处理 Google 登录结果
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and the catch
            // below turns that into onSignInFailed with the status code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String googleIdToken = account.getIdToken();

            String googleId = account.getId();
            Logger.info("FQSDK_LOG", "ggId：" + googleId);

            // With no callback set, the result is logged only.
            if (callback != null) {
                callback.onSignInSucceeded(googleIdToken);
            }
        } catch (ApiException e) {
            Logger.error("FQSDK_LOG", "signInResult:failed code=" + e.getStatusCode());
            if (callback != null) {
                callback.onSignInFailed("failed code=" + e.getStatusCode());
            }
        }
    }

    public interface SignInCallback {
        void onSignInSucceeded(String idToken);

        void onSignInFailed(String errorMessage);
    }

}
