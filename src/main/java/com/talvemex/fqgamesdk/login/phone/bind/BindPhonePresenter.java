/*
 * The actions the bind-phone page triggers: sending an SMS code and binding the entered number.
 */
package com.talvemex.fqgamesdk.login.phone.bind;

import com.talvemex.fqgamesdk.base.BasePresenter;

public interface BindPhonePresenter extends BasePresenter{

    void requestVerificationCode();

    void bindPhone(String account);
}
