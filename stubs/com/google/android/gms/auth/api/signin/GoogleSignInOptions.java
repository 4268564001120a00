// Stand-in for Google Sign-In's GoogleSignInOptions (com.google.android.gms.auth.api.signin): what a sign-in asks for (scopes, server client id, id token, email).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<String>(), null, false, false);

    final List<String> scopes;
    final String serverClientId;
    final boolean requestIdToken;
    final boolean requestEmail;

    private GoogleSignInOptions(List<String> scopes, String serverClientId, boolean requestIdToken, boolean requestEmail) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
        this.requestIdToken = requestIdToken;
        this.requestEmail = requestEmail;
    }

    public static final class Builder {
        private final List<String> scopes;
        private String serverClientId;
        private boolean requestIdToken;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
            serverClientId = options.serverClientId;
            requestIdToken = options.requestIdToken;
            requestEmail = options.requestEmail;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope.toString());
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            requestIdToken = true;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, serverClientId, requestIdToken, requestEmail);
        }
    }
}
