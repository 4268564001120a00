// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin): the host (a test) answers the sign-in Intent with a result Intent whose extras carry the account; no id token there means cancelled (ApiException 12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Result-Intent extra: the signed-in account's id token. */
    public static final String EXTRA_ID_TOKEN = "idToken";
    /** Result-Intent extra: the signed-in account's id (optional). */
    public static final String EXTRA_ID = "id";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        return new Task<>(new GoogleSignInAccount(idToken, data.getStringExtra(EXTRA_ID)), null);
    }
}
