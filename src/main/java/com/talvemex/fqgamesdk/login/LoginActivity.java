/*
 * Hosts the login flow as the LoginView of LoginPresenterImpl. onCreate reads the isSwitchAccount
 * extra into a static flag and builds the presenter. start then shows either the first login
 * fragment or a logging-in dialog; after a delay, the dialog logs in with the cached account
 * unless the user taps switch account. Result screens replace the fragment in content_fl, and a
 * switch restarts this activity with the flag set.
 */
package com.talvemex.fqgamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.talvemex.fqgamesdk.base.BaseActivity;
import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.login.first.FirstLoginFragment;
import com.talvemex.fqgamesdk.login.first.FirstLoginPresenterImpl;
import com.talvemex.fqgamesdk.login.first.LoginModelImpl;
import com.talvemex.fqgamesdk.login.fqaccount.AccountPresenterImpl;
import com.talvemex.fqgamesdk.login.fqaccount.AccountRepositoryImpl;
import com.talvemex.fqgamesdk.login.fqaccount.FqAccountRegisterOrLoginFragment;
import com.talvemex.fqgamesdk.login.phone.PhoneCheckRepositoryImpl;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginFragment;
import com.talvemex.fqgamesdk.login.phone.PhoneLoginPresenterImpl;
import com.talvemex.fqgamesdk.login.phone.bind.AskBindPhoneFragment;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.FragmentReplacer;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.LoggingInDialog;

public class LoginActivity extends BaseActivity implements LoginView {

    private LoginPresenter presenter;
    private LoggingInDialog loggingInDialog;
    private Handler handler = new Handler();
    // 延时结束后用缓存账号登录
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the main-thread Handler: showLoggingInDialog posts it, and both the
            // switch-account click and onDestroy remove it, so the cached login fires only if
            // neither happened first.
            presenter.login();
        }
    };

    // 启动此登录页面的intent是否是切换账号的intent
    public static boolean isSwitchAccount = false;

    /**
     * The flag travels as the isSwitchAccount extra, which initFromIntent reads back with false as
     * the default when absent.
     */
    public static Intent newIntent(Activity activity, boolean isSwitchAccount) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isSwitchAccount", isSwitchAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("activity_login", "layout"));
        initFromIntent();
    }

    final void initFromIntent() {
        // The static flag must be set before presenter.start, which reads
        // LoginActivity.isSwitchAccount to pick the first screen; being static, it keeps its value
        // after this activity ends.
        isSwitchAccount = getIntent().getBooleanExtra("isSwitchAccount", false);
        LoginRepository repository = new LoginRepository();
        // The constructor calls setPresenter, so the field that delayedLoginTask uses is filled
        // here even though a local shadows it.
        LoginPresenterImpl presenter = new LoginPresenterImpl(this, repository);
        presenter.start();
    }

    public void requestOverlayPermission() {
        // On API 26 and above, the settings intent is sent without data; below that, it carries a
        // package URI for this app. Either way request code 9611 returns to onActivityResult,
        // which only logs it.
        if (Build.VERSION.SDK_INT >= 26) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 9611);
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 9611);
        }
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFirstLoginFragment() {
        FirstLoginFragment loginFragment = FirstLoginFragment.newInstance();
        LoginModelImpl loginModel = new LoginModelImpl();
        FirstLoginPresenterImpl presenter = new FirstLoginPresenterImpl(loginFragment, loginModel);
        FragmentReplacer.replaceFragment(getSupportFragmentManager(), loginFragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showLoggingInDialog() {
        // Each call creates a new dialog and replaces the reference that dismissLoggingInDialog
        // checks.
        loggingInDialog = new LoggingInDialog(this, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                // Cancelling first keeps the delayed cached login from running after the user
                // chose to switch.
                handler.removeCallbacks(delayedLoginTask);
                presenter.switchAccount();
            }
        });
        loggingInDialog.show();
        // The delay in milliseconds comes from the delayed_login_duration integer resource.
        handler.postDelayed(delayedLoginTask, AppUtils.getIntegerRes(AppUtils.getResourceId("delayed_login_duration", "integer")));
    }

    @Override
    public void dismissLoggingInDialog() {
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
    }

    @Override
    public void showFqAccountLogin(AccountInfo info) {
        // The first login fragment is placed and then replaced, so content_fl ends up holding the
        // account fragment. That fragment gets the account name from info and the login-view flag
        // under keys read from string resources.
        dismissLoggingInDialog();
        showFirstLoginFragment();
        FqAccountRegisterOrLoginFragment fragment = FqAccountRegisterOrLoginFragment.newInstance();
        Bundle args = new Bundle();
        args.putBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_login_view", "string")), true);
        args.putString(AppUtils.getString(AppUtils.getResourceId("key_fq_account", "string")), info.getAccount());
        fragment.setArguments(args);
        AccountRepositoryImpl accountRepository = new AccountRepositoryImpl();
        AccountPresenterImpl presenter = new AccountPresenterImpl(fragment, accountRepository);
        FragmentReplacer.replaceFragment(getSupportFragmentManager(), fragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showPhoneLogin(AccountInfo info) {
        dismissLoggingInDialog();
        showFirstLoginFragment();
        PhoneLoginFragment fragment = PhoneLoginFragment.newInstance();
        Bundle args = new Bundle();
        // Only the cached phone number is passed on; the fragment gets its own presenter and check
        // repository.
        args.putString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")), info.getPhone());
        fragment.setArguments(args);
        PhoneCheckRepositoryImpl checkRepository = new PhoneCheckRepositoryImpl();
        PhoneLoginPresenterImpl presenter = new PhoneLoginPresenterImpl(fragment, checkRepository);
        FragmentReplacer.replaceFragment(getSupportFragmentManager(), fragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showAskBindPhone(AccountInfo info) {
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle args = new Bundle();
        // The whole AccountInfo goes in as a Parcelable; this screen does not dismiss the dialog
        // itself, because onLoginSuccess has already done so.
        args.putParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")), info);
        fragment.setArguments(args);
        FragmentReplacer.replaceFragment(getSupportFragmentManager(), fragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void restartForSwitchAccount(AccountInfo info) {
        // Starting a new LoginActivity with the flag true and finishing this one makes the new
        // presenter show the first login fragment.
        Intent intent = LoginActivity.newIntent(this, true);
        startActivity(intent);
        finish();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("FQ_SDK", "onActivityResult: " + requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending task stops a cached login from calling into a destroyed activity.
        handler.removeCallbacks(delayedLoginTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.error("FQ_SDK","onBackPressed");
    }
}
