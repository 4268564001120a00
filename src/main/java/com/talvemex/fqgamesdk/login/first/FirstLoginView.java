/*
 * Screen operations the first login presenter calls: toggle the progress bar, open account login
 * or register, and close the activity.
 */
package com.talvemex.fqgamesdk.login.first;

import com.talvemex.fqgamesdk.base.Callback;

public interface FirstLoginView extends Callback<FirstLoginPresenter> {
    void showLoading();

    void hideLoading();

    void showAccountLogin(boolean isLoginView);

    void finish();
}
