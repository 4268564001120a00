/*
 * Runs visitor auto-registration on a screen with no user input, handing the work to an
 * AutoRegisterPresenter. When the host activity is created, it hides the back button and starts
 * registration. Presenter errors appear as short toasts. On success it builds a LoginInfo, passes
 * it to FqGameHandler.loginCallback and finishes the activity. The presenter must be attached
 * through setPresenter before onActivityCreated runs, because startRegister is called on it there.
 */
package com.talvemex.fqgamesdk.login.auto;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.fqgamesdk.base.BaseFragment;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.ToastUtils;

/**
 * ClassName:AutoRegisterFragment
 * Description:自动注册游客
 *
 */
public class AutoRegisterFragment extends BaseFragment implements AutoRegisterView
{
    /**
     * Assigned through setPresenter, which AutoRegisterPresenterImpl calls from its constructor.
     */
    private AutoRegisterPresenter presenter;

    public static AutoRegisterFragment newInstance() {
        return new AutoRegisterFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(backButton!=null)
        {
            backButton.setVisibility(View.GONE);
        }
        // Registration starts as soon as the activity is created, with no tap or input from the
        // user.
        presenter.startRegister();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppUtils.getResourceId("fragment_auto_register", "layout"), container, false);
        root.setOnTouchListener(this);
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The root view must be focusable and focused to receive key events. The listener consumes
        // the release of the back key, so back does not leave this screen; the key press and all
        // other keys pass on.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(KeyEvent.ACTION_UP==event.getAction()&&KeyEvent.KEYCODE_BACK==keyCode)
                {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setPresenter(AutoRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void onLoginSuccess(String uid, String loginToken, String userName,boolean whiteList)
    {

        // LoginInfo carries the uid, token and white-list flag, but not the user name.
        LoginInfo loginInfo=new LoginInfo(uid, loginToken,whiteList);
        // userName is stored only when a login callback is registered. The activity is finished
        // either way.
        if (FqGameHandler.loginCallback != null)
        {
            SdkConfig.userName=userName;
            FqGameHandler.loginCallback.onSuccess(loginInfo);
        }
        getActivity().finish();
    }

    @Override
    public void goBack()
    {

    }
}
