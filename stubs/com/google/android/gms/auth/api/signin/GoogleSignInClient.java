// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin): builds the sign-in Intent (action GOOGLE_SIGN_IN, the requested options as extras) for the host to answer.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .setPackage(context.getPackageName())
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestIdToken", options.requestIdToken)
                .putExtra("requestEmail", options.requestEmail)
                .putExtra("scopes", options.scopes.toArray(new String[0]));
    }

    /** Nothing is kept signed in here, so signing out completes at once. */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
