/*
 * Drives visitor auto-registration for an AutoRegisterView. It asks the RegisterModel to send the
 * request and reads the response code in the response head. For a listed error code it shows a
 * localized message on the view. For "00000" it saves the returned account and tells the view that
 * login succeeded. The constructor attaches itself to the view, so building this object is enough
 * before the view calls startRegister.
 */
package com.talvemex.fqgamesdk.login.auto;

import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;
import com.talvemex.fqgamesdk.init.InitActivity;
import com.talvemex.fqgamesdk.utils.AdjustUtils;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.config.SdkConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * ClassName: 自动注册跟presenter;
 */
public class AutoRegisterPresenterImpl implements AutoRegisterPresenter
{
    private AutoRegisterView view;

    private RegisterModel model;

    public AutoRegisterPresenterImpl(AutoRegisterView view, RegisterModel model) {
        this.view = view;
        this.model = model;
        // Registering here means callers only construct the presenter; the view keeps the
        // reference.
        view.setPresenter(this);
    }


    @Override
    public void startRegister()
    {
        model.register(new Observer<ResultContent<ResultRegisterBody>>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(ResultContent<ResultRegisterBody> content)
            {
                // Each handled code maps to a string resource: 30005 to account_exist, 30010 to
                // request_params_error and 30022 to register_exception. Any other code falls to
                // default and gives no feedback at all.
                switch (content.getHead().getResponseCode())
                {
                    case "30005":
                        view.showError(AppUtils.getString(AppUtils.getResourceId("account_exist", "string")));
                        break;

                    case "30010":
                        view.showError(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                        break;


                    // Only this code leads to saving the account and finishing login.
                    case "00000":
                        ResultRegisterBody body = content.getBody();
                        onRegisterSuccess(body);
                        if (content.getBody().isRegister())
                        {
                            if (InitActivity.debugMode)
                            {
                            }
                        }
                        break;


                    case "30022":
                        view.showError(AppUtils.getString(AppUtils.getResourceId("register_exception", "string")));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable e)
            {
                // Network or parsing failures bypass the view and toast the login_fail text
                // directly.
                ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * 1.保存用户登录信息
     * 2.回调登录成功
     */
    private void onRegisterSuccess(ResultRegisterBody body)
    {
        // Steps run in this order: track the registration, set SdkConfig.token, persist the
        // account, then notify the view, which finishes the activity.
        AdjustUtils.trackRegister();
        //保存用户名，密码，loginToken
        SdkConfig.token=body.getToken();
        String userName = body.getUserName();
        String pwd = body.getPwd();
        // Saved with the text of login_type_visitor as the login type and an empty phone.
        model.saveLoginInfo(body.getUid(), userName, pwd, body.getToken(),AppUtils.getString(AppUtils.getResourceId("login_type_visitor", "string")), "", body.isWhiteList());
        // The fragment stores the user name in SdkConfig.userName.
        view.onLoginSuccess(body.getUid(), body.getToken(), body.getUserName(),body.isWhiteList());

    }


}
