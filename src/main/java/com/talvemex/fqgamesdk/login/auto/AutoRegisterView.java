/*
 * Callbacks the auto-registration presenter uses to report an error message or a completed visitor
 * login to its screen.
 */
package com.talvemex.fqgamesdk.login.auto;

import com.talvemex.fqgamesdk.base.Callback;

public interface AutoRegisterView extends Callback<AutoRegisterPresenter> {

    void showError(String msg);


    void onLoginSuccess(String uid, String loginToken, String userName,boolean whiteList);


}
