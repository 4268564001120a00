// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin): builds the sign-in Intent (action GOOGLE_SIGN_IN) for the host to answer.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .setPackage(context.getPackageName());
    }

    /** Nothing is kept signed in here, so signing out completes at once. */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
