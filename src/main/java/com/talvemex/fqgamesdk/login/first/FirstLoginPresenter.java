/*
 * Actions the first login screen forwards: visitor login, own-account login, and Facebook or
 * Google login with the tokens those SDKs returned.
 */
package com.talvemex.fqgamesdk.login.first;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface FirstLoginPresenter extends BasePresenter {
    void onVisitorLogin();

    void onFqAccountLogin();

    void onFacebookLogin(String userId, String token, String applicationId);

    void onGoogleLogin(String googleToken);

}
