/*
 * Hosts the auto login that uses the cached account. onCreate inflates activity_login, and
 * initPresenter builds an AutoLoginPresenterImpl over an AutoLoginRepository. The presenter hands
 * itself back through setPresenter, then either logs in with the stored account or asks this view
 * for the auto-register fragment. When the request ends, the presenter calls
 * dismissLoggingInDialog and closeActivity.
 */
package com.talvemex.fqgamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.talvemex.fqgamesdk.base.BaseActivity;
import com.talvemex.fqgamesdk.login.auto.AutoRegisterFragment;
import com.talvemex.fqgamesdk.login.auto.AutoRegisterPresenterImpl;
import com.talvemex.fqgamesdk.login.auto.RegisterModelImpl;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.FragmentReplacer;
import com.talvemex.fqgamesdk.view.LoggingInDialog;

public class AutoLoginActivity extends BaseActivity implements AutoLoginView {

    private AutoLoginPresenter presenter;
    private Handler handler = new Handler();
    private LoggingInDialog loggingInDialog;
    private boolean isLoggingIn = false;
    private boolean isFinishing = false;

    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.autoLogin();
        }
    };

    /**
     * Builds the explicit intent a caller passes to startActivity; unlike the LoginActivity
     * intent, it carries no extras.
     */
    public static Intent newIntent(Activity activity) {
        return new Intent(activity, AutoLoginActivity.class);
    }

    @Override
    public void setPresenter(AutoLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name through AppUtils at run time, and it must contain the
        // content_fl container that showAutoRegisterFragment fills.
        setContentView(AppUtils.getResourceId("activity_login", "layout"));
        initPresenter();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * The local presenter shadows the field, but the constructor fills the field through
     * setPresenter, so start runs with the activity already holding its presenter.
     */
    public void initPresenter(){
        AutoLoginRepository repository = new AutoLoginRepository();
        AutoLoginPresenterImpl presenter = new AutoLoginPresenterImpl(this,repository);
        presenter.start();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void showAutoRegisterFragment() {
        // The fragment, its model and its presenter are built together before the fragment is
        // swapped into content_fl.
        AutoRegisterFragment autoRegisterFragment = AutoRegisterFragment.newInstance();
        RegisterModelImpl model = new RegisterModelImpl();
        AutoRegisterPresenterImpl presenter = new AutoRegisterPresenterImpl(autoRegisterFragment,model);
        FragmentReplacer.replaceFragment(getSupportFragmentManager(),autoRegisterFragment,AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void dismissLoggingInDialog() {
        // The null and isShowing checks make the call do nothing when no dialog was assigned or it
        // is already gone.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
    }

}
