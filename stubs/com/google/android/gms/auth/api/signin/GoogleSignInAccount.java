// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms.auth.api.signin): the id token and id the sign-in answered with.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String id;

    GoogleSignInAccount(String idToken, String id) {
        this.idToken = idToken;
        this.id = id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getId() {
        return id;
    }
}
