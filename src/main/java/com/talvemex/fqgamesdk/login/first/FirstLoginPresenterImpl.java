/*
 * Drives the first login screen: the view calls one of four entry points (SDK account, visitor,
 * Google, Facebook), each asks LoginModel for a network request, and the RxJava Observer handles
 * the result. Response code "00000" means success on every route. On success the code updates
 * SdkConfig, saves the account, reports a LoginInfo to FqGameHandler.loginCallback when one is
 * registered, fires registration tracking for newly created accounts, and closes the view.
 * SdkConfig is process-wide, so the Google and Facebook handlers overwrite uid, userName, token
 * and thirdLoginType for every later reader. The SDK account route only decides whether to offer
 * the account login form, based on a cached name list.
 */
package com.talvemex.fqgamesdk.login.first;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultGetNameList;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.result.ICallBack;
import com.talvemex.fqgamesdk.utils.AdjustUtils;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.AppsFlyerHelper;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.TenjinHelper;
import com.talvemex.fqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Presenter half of a view/presenter pair; login results are written to SdkConfig, FqGameHandler's
 * callback and the view rather than kept in fields here.
 */
public class FirstLoginPresenterImpl implements FirstLoginPresenter {
    private FirstLoginView view;
    /**
     * Created in the constructor and registered with LoginManager; Facebook delivers login results
     * to the registered callback through this manager.
     */
    private CallbackManager callbackManager;
    private LoginModel loginModel;

    public FirstLoginPresenterImpl(FirstLoginView view, LoginModel loginModel) {
        this.view = view;
        // The view is bound to this presenter first, so it can forward taps to the on...Login
        // methods as soon as construction ends.
        view.setPresenter(this);
        this.loginModel = loginModel;

        //如果重复登录Facebook ，需要先注销本次登录
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token is left in place; only a token that is still valid leads to a logout.
        if (accessToken != null && !accessToken.isExpired()) {
            LoginManager.getInstance()
                    .logOut();
        }

        callbackManager = CallbackManager.Factory.create();
        // The registered callback bodies are empty, so results delivered through it change nothing
        // here; the server login runs through onFacebookLogin, which takes the user id, token and
        // application id directly.
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                });

    }


    @Override
    public void onFqAccountLogin() {
        view.showLoading();
        // The name list is fetched at most once per process and cached in SdkConfig.nameList. A
        // failed fetch leaves it null, so the next tap retries the request.
        if (SdkConfig.nameList == null) {
            loginModel.getNameList(new Observer<ResultContent<ResultGetNameList>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<ResultGetNameList> resultGetNameListResultContent) {
                    String responseCode = resultGetNameListResultContent.getHead()
                            .getResponseCode();
                    // Any other code shows the form as unavailable and leaves nameList null, so a
                    // later tap fetches again.
                    if ("00000".equals(responseCode)) {
                        SdkConfig.nameList = resultGetNameListResultContent.getBody()
                                .getUserNames();
                        // An empty list is cached as well, so later taps skip the request and go
                        // straight to showAccountLogin(false).
                        if (SdkConfig.nameList.size() > 0) {
                            view.showAccountLogin(true);
                        } else {
                            view.showAccountLogin(false);
                        }
                    } else {
                        view.showAccountLogin(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On a network or parsing failure the form is reported unavailable and the
                    // cache stays null, the same as a rejected response code.
                    view.showAccountLogin(false);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            if (SdkConfig.nameList.size() > 0) {
                view.showAccountLogin(true);
            } else {
                view.showAccountLogin(false);
            }
        }
    }

    @Override
    public void onVisitorLogin() {
        view.showLoading();
        loginModel.registerVisitor(new Observer<ResultContent<ResultRegisterBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultRegisterBody> content) {
                // Loading is hidden before the code is inspected, so every response, including
                // codes the switch does not list, clears the indicator.
                view.hideLoading();
                String responseCode = content.getHead().getResponseCode();
                // Codes not listed below fall through with no toast and no callback, and the view
                // stays open.
                switch (responseCode) {
                    case "00000":
                        ResultRegisterBody resultRegisterBody = content.getBody();
                        Logger.error("FQSDK_LOG", "VisitorRegister: " + resultRegisterBody.isRegister() + "  uid:" + resultRegisterBody.getUid());
                        // isRegister marks an account created by this request; a returning visitor
                        // skips the tracking calls but still completes the login below.
                        if (resultRegisterBody.isRegister()){
                            AdjustUtils.trackRegister();

                            AppsFlyerHelper.logRegister("Visitor");

                            TenjinHelper.trackRegister();

                            FqGameHandler.logCompleteRegistration("Visitor");
                        }

                        onVisitorLoginSuccess(resultRegisterBody);
                        break;
                    // 30005, 30022 and 30010 each show a localized toast and leave the view open;
                    // FqGameHandler.loginCallback is not told about any of them.
                    case "30005":
                        ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("account_exist", "string")));
                        break;
                    case "30022":
                        ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("register_exception", "string")));
                        break;
                    case "30010":
                        ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a transport failure the user sees only a toast; this route does not notify
                // FqGameHandler.loginCallback, unlike the Google and Facebook routes.
                view.hideLoading();
                ToastUtils.showShortToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onGoogleLogin(String idToken) {
        // Unlike the visitor route, this one neither shows nor hides the loading indicator.
        loginModel.googleLogin(idToken, new Observer<ResultContent<ResultLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.error("FQSDK_LOG","Google LoginPresenter onsubscedibe "+d.toString());
            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> result) {
                Logger.error("FQSDK_LOG","Google Presenter onnext");
                ResultLoginBody googleAccountInfo = result.getBody();  //当前返回的用户谷歌信息

                String responseCode = result.getHead().getResponseCode();
                if(responseCode.equals("00000")){
                    ResultLoginBody resultLoginBody = result.getBody();
                    // Google logins set thirdLoginType to 1, and the same value is saved as the login
                    // type "1". The Facebook route uses 0 and "0". Keep the two in step if either
                    // changes.
                    SdkConfig.thirdLoginType = 1;
                    SdkConfig.uid = resultLoginBody.getUid();//UID（玩家账号ID）
                    SdkConfig.userName = resultLoginBody.getUserName();//用户账号（玩家账号名称）
                    SdkConfig.token = resultLoginBody.getToken();//Token（玩家账号唯一Token）
                    AccountDao.saveAccount(resultLoginBody.getUid(), resultLoginBody.getUserName(), resultLoginBody.getPwd(), resultLoginBody.getToken(),String.valueOf(1),
                            resultLoginBody.getPhone(), resultLoginBody.isWhiteList());
                    // LoginInfo is built from the SdkConfig fields just assigned, so the host
                    // callback sees the same uid and token that later SDK calls read.
                    LoginInfo loginInfo = new LoginInfo(SdkConfig.uid, SdkConfig.token, resultLoginBody.isWhiteList());
                    ICallBack<LoginInfo> loginCallback = FqGameHandler.loginCallback;
                    // The host is notified before tracking and before finish(), so a host that
                    // reacts synchronously sees the login while this screen is still open.
                    if (loginCallback != null) {
                        loginCallback.onSuccess(loginInfo);
                    }

                    Logger.error("FQSDK_LOG", "Google isRegister: " + resultLoginBody.isRegister() + "   uid:" + resultLoginBody.getUid());
                    if (result.getBody().isRegister()){
                        AdjustUtils.trackRegister();
                        AppsFlyerHelper.logRegister("Google");

                        TenjinHelper.trackRegister();

                        FqGameHandler.logCompleteRegistration("Google");
                    }

                    // Only the success path closes the view; failures leave the user on this
                    // screen to try again.
                    view.finish();
                }else{
                    //帐号已封禁
                    if (responseCode.equals("30002")) ToastUtils.showShortToast(AppUtils.getFormattedString(
                            AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.customerServiceContact,
                            SdkConfig.customerServicePhone));
                    // Every non-success code reports the generic login_fail text to the host,
                    // including 30002, which first shows a toast formatted with SdkConfig's
                    // customer service contact and phone.
                    ICallBack<LoginInfo> loginCallback = FqGameHandler.loginCallback;
                    if (loginCallback != null) {
                        loginCallback.onFail(AppUtils
                                .getString(AppUtils.getResourceId("login_fail", "string")));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("FQSDK_LOG"," Google FirstLoginPresenter onerror");
                // Transport errors send the host the same failure text as a rejected response, so
                // the host cannot tell the two apart.
                ICallBack<LoginInfo> loginCallback = FqGameHandler.loginCallback;
                if (loginCallback != null) {
                    loginCallback.onFail(AppUtils
                            .getString(AppUtils.getResourceId("login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {
                Logger.error("FQSDK_LOG","Google  FirstLoginPresenter oncomplete");
            }
        });
    }


    /**
     * Same flow as Google, except thirdLoginType and the saved type are 0 and the tracking tag is
     * "FaceBook".
     */
    @Override
    public void onFacebookLogin(String userId, String token, String applicationId) {
        loginModel.facebookLogin(userId, token,
                applicationId, new Observer<ResultContent<ResultLoginBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.error("FQSDK_LOG"," FacebookLoginPresenter onsubscedibe "+d.toString());
                    }

                    @Override
                    public void onNext(ResultContent<ResultLoginBody> result) {
                        Logger.error("FQSDK_LOG"," FacebookPresenter onnext");
                        String responseCode = result.getHead().getResponseCode();
                        if(responseCode.equals("00000")){
                            ResultLoginBody resultLoginBody = result.getBody();
                            // 0 marks Facebook here, matching the "0" saved as the login type just
                            // below.
                            SdkConfig.thirdLoginType = 0;
                            SdkConfig.uid = resultLoginBody.getUid();//UID（玩家账号ID）
                            SdkConfig.userName = resultLoginBody.getUserName();//用户账号（玩家账号名称）
                            SdkConfig.token = resultLoginBody.getToken();//Token（玩家账号唯一Token）
                            AccountDao.saveAccount(resultLoginBody.getUid(), resultLoginBody.getUserName(), resultLoginBody.getPwd(), resultLoginBody.getToken(),String.valueOf(0),
                                    resultLoginBody.getPhone(), resultLoginBody.isWhiteList());
                            LoginInfo loginInfo = new LoginInfo(SdkConfig.uid, SdkConfig.token, resultLoginBody.isWhiteList());
                            ICallBack<LoginInfo> loginCallback = FqGameHandler.loginCallback;
                            if (loginCallback != null) {
                                loginCallback.onSuccess(loginInfo);
                            }

                            Logger.error("FQSDK_LOG", "FaceBookisRegister: " + resultLoginBody.isRegister() + "   uid:" + resultLoginBody.getUid());
                            if (result.getBody().isRegister()){
                                AdjustUtils.trackRegister();
                                AppsFlyerHelper.logRegister("FaceBook");

                                TenjinHelper.trackRegister();

                                FqGameHandler.logCompleteRegistration("FaceBook");

                            }

                            view.finish();
                        }else{
                            //帐号已封禁
                            if (responseCode.equals("30002")) ToastUtils.showShortToast(AppUtils.getFormattedString(
                                    AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.customerServiceContact,
                                    SdkConfig.customerServicePhone));
                            ICallBack<LoginInfo> loginCallback = FqGameHandler.loginCallback;
                            if (loginCallback != null) {
                                loginCallback.onFail(AppUtils
                                        .getString(AppUtils.getResourceId("login_fail", "string")));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As on the Google route, a failed request does not close the view; only
                        // the host callback learns of it.
                        Logger.error("FQSDK_LOG"," FirstLoginPresenter onerror");
                        ICallBack<LoginInfo> loginCallback = FqGameHandler.loginCallback;
                        if (loginCallback != null) {
                            loginCallback.onFail(AppUtils
                                    .getString(AppUtils.getResourceId("login_fail", "string")));
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.error("FQSDK_LOG"," FirstLoginPresenter oncomplete");
                    }
                });
    }

    /**
     * Completes a visitor login. It saves the credentials through loginModel with the localized
     * visitor login type and an empty phone, then notifies the host and closes the view. Unlike
     * the Google and Facebook routes, it does not assign SdkConfig.uid or thirdLoginType; the uid
     * reaches the host only inside LoginInfo.
     */
    private void onVisitorLoginSuccess(ResultRegisterBody resultRegisterBody) {
        SdkConfig.token = resultRegisterBody.getToken();
        //游客登录保存账号信息
        String userName = resultRegisterBody.getUserName();
        String pwd = resultRegisterBody.getPwd();
        loginModel.saveLoginInfo(resultRegisterBody.getUid(), userName, pwd, resultRegisterBody.getToken(),AppUtils.getString(AppUtils.getResourceId("login_type_visitor", "string")),
                "", resultRegisterBody.isWhiteList());
        LoginInfo loginInfo = new LoginInfo(resultRegisterBody.getUid(), resultRegisterBody.getToken(), resultRegisterBody.isWhiteList());
        // SdkConfig.userName is assigned only when a callback is registered, while token is always
        // assigned.
        if (FqGameHandler.loginCallback != null) {
            SdkConfig.userName = resultRegisterBody.getUserName();
            FqGameHandler.loginCallback.onSuccess(
                    loginInfo);
        }
        // finish() runs whether or not a host callback is registered, so the screen closes after
        // any successful visitor registration.
        view.finish();
    }
}
