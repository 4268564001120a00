/*
 * Builds one OkHttp-backed Retrofit service on first use and routes every SDK endpoint call
 * through it. A caller passes a JSON string and an RxJava Observer. encoderJson percent-encodes
 * the string, it is wrapped in a request body, and that body goes to the matching RequestService
 * method, whose Observable is then subscribed with the caller's observer. The client and service
 * are created once in the private constructor and shared by all calls, so callers must go through
 * getInstance. googleConsume is the only method that picks between two endpoints.
 */
package com.talvemex.fqgamesdk.utils;

import com.talvemex.fqgamesdk.bean.req.ReqGoogleCheckBody;
import com.talvemex.fqgamesdk.bean.req.ReqGoogleConsumeBody;
import com.talvemex.fqgamesdk.bean.req.ReqMiConsumeBody;
import com.talvemex.fqgamesdk.bean.result.ResultCheckPayResultBody;
import com.talvemex.fqgamesdk.bean.result.ResultCheckTokenBody;
import com.talvemex.fqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultDataStrBody;
import com.talvemex.fqgamesdk.bean.result.ResultGetNameList;
import com.talvemex.fqgamesdk.bean.result.ResultGetSubscribeBody;
import com.talvemex.fqgamesdk.bean.result.ResultGooglePayCreatBody;
import com.talvemex.fqgamesdk.bean.result.ResultHuaweiOrderBody;
import com.talvemex.fqgamesdk.bean.result.ResultInitBody;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.bean.result.ResultMiPayCreatBody;
import com.talvemex.fqgamesdk.bean.result.ResultPayPalInit;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.request.RequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit client for the SDK's server calls. Every public call URL-encodes the given JSON
 * string and posts it as the body. It runs the request on Schedulers.io() and delivers the
 * result to the observer on the Android main thread. Nothing is returned, so the only handle for
 * cancelling is the Disposable the observer gets in onSubscribe.
 */
public class RetrofitUtils {

    /**
     * The configured Retrofit instance; it is used in the constructor to generate mService.
     */
    private Retrofit mRetrofit;
    /**
     * Generated implementation of RequestService; every public method below calls exactly one of
     * its endpoints.
     */
    private RequestService mService;

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed object to
     * other threads instead of a partly initialised one.
     */
    private static volatile RetrofitUtils sInstance;

    /**
     * 12 000 ms, applied separately to read, write and connect, so a slow call fails through the
     * observer's onError rather than hanging.
     */
    private static final int TIME_OUT = 12 * 1000;

    /**
     * Private so the only way in is getInstance. UrlConfig.baseUrl is read here once, so changing
     * it after the first getInstance call has no effect on requests.
     */
    private RetrofitUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        // The Gson converter turns response JSON into the ResultContent types, and the RxJava2
        // adapter lets RequestService methods return Observables.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Created once; the generated service holds no per-call state, so all wrapper methods
        // share it.
        mService = mRetrofit.create(RequestService.class);
    }

    /**
     * Percent-encodes the whole JSON text for UTF-8: {"a":1} becomes %7B%22a%22%3A1%7D and spaces
     * become '+'. The server therefore receives this encoded text, not raw JSON.
     */
    private String encoderJson(String json) {
        String encoder = "";
        try {
            // A null json throws NullPointerException here, which the catch does not handle; UTF-8
            // is a required charset in Java, so the UnsupportedEncodingException branch does not
            // occur in practice.
            encoder = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Falls back to an empty string, so a failed encode would still send a request with an
        // empty body.
        return encoder;
    }

    /**
     * Lazily creates the shared instance; the first call builds the OkHttp client and Retrofit
     * service.
     */
    public static RetrofitUtils getInstance() {
        if (sInstance == null) {
            // The lock is taken only while sInstance is still null, so later calls return without
            // synchronising.
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    // Re-checked inside the lock so two threads racing past the first check cannot
                    // build two clients.
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every wrapper follows this pattern: encode, build the body, call one endpoint, run on the io
     * scheduler, deliver on the main thread. Nothing is returned to the caller.
     */
    public void bindPhone(String json, Observer<ResultContent<JSONObject>> observaber) {
        // The media type declares JSON with charset utf-8, but the content is the percent-encoded
        // string from encoderJson.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.bindPhone(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Sends the encoded JSON to the pay-result check endpoint; the reply is parsed into
     * ResultCheckPayResultBody.
     */
    public void checkPayResult(String json, Observer<ResultContent<ResultCheckPayResultBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.checkPayResult(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Token validation; the observer receives ResultCheckTokenBody on the main thread.
     */
    public void checkToken(String json, Observer<ResultContent<ResultCheckTokenBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.checkToken(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Username check; the response payload is typed as JSONObject.
     */
    public void checkUserName(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.checkUserName(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Phone number lookup; the result arrives as ResultCheckUserPhoneBody.
     */
    public void checkUserPhone(String json, Observer<ResultContent<ResultCheckUserPhoneBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.checkUserPhone(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Facebook account bind; it shares the same encoding and threading as the other wrappers.
     */
    public void faceBookBind(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.faceBookBind(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Facebook login; it returns the same ResultLoginBody type as login, googleLogin, huaweiLogin
     * and lineLogin.
     */
    public void faceBookLogin(String json, Observer<ResultContent<ResultLoginBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.faceBookLogin(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Fetches the name list into ResultGetNameList.
     */
    public void getNameList(String json, Observer<ResultContent<ResultGetNameList>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.getNameList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Subscription type query; the reply is ResultGetSubscribeBody.
     */
    public void getSubscribeType(String json, Observer<ResultContent<ResultGetSubscribeBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.getSubscribeType(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Ad unit request; the payload is a ResultDataStrBody.
     */
    public void getUnitAd(String json, Observer<ResultContent<ResultDataStrBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.getUnitAd(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Requests a verification code; the reply is a generic JSONObject.
     */
    public void getVerificationCode(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.getVerificationCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Google account bind; it has the same pattern as faceBookBind and lineBind.
     */
    public void googleBind(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.googleBind(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * isActive selects the endpoint: true calls googleSubConsume and false calls googleConsume.
     * Both deliver a ReqGoogleConsumeBody to the same observer.
     */
    public void googleConsume(boolean isActive, String json, Observer<ResultContent<ReqGoogleConsumeBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        if (isActive) {
            mService.googleSubConsume(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observaber);
        } else {
            mService.googleConsume(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observaber);
        }

    }

    /**
     * Logs the raw JSON before encoding, so the request body appears in the log output.
     */
    public void googleCreatePay(String json, Observer<ResultContent<ResultGooglePayCreatBody>> observaber) {
        Logger.error("FQSDK_LOG GP测试", "requestJson： " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.googleCreatePay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Google login; the same observer type as the other login calls.
     */
    public void googleLogin(String json, Observer<ResultContent<ResultLoginBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.googleLogin(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Google payment check; note the lowercase "check" in the method name while the service method
     * is googleCheckPay.
     */
    public void googlecheckPay(String json, Observer<ResultContent<ReqGoogleCheckBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.googleCheckPay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Huawei login, delivering ResultLoginBody.
     */
    public void huaweiLogin(String json, Observer<ResultContent<ResultLoginBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.huaweiLogin(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Creates a Huawei order; the reply is ResultHuaweiOrderBody.
     */
    public void huaweiOrder(String json, Observer<ResultContent<ResultHuaweiOrderBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.huaweiOrder(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Huawei payment call with a generic JSONObject payload.
     */
    public void huaweiPay(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.huaweiPay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * SDK init request; the result arrives as ResultInitBody.
     */
    public void init(String json, Observer<ResultContent<ResultInitBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.init(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Line account bind.
     */
    public void lineBind(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.lineBind(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Line login, returning ResultLoginBody.
     */
    public void lineLogin(String json, Observer<ResultContent<ResultLoginBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.lineLogin(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Account login; no logging, unlike the pay-creation calls.
     */
    public void login(String json, Observer<ResultContent<ResultLoginBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.login(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Mi consume call, delivering ReqMiConsumeBody.
     */
    public void miConsume(String json, Observer<ResultContent<ReqMiConsumeBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.miConsume(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Logs the unencoded request JSON before sending, in the same way as googleCreatePay.
     */
    public void miCreatePay(String json, Observer<ResultContent<ResultMiPayCreatBody>> observaber) {
        Logger.error("FQSDK_LOG MP测试", "requestJson： " + json);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.miCreatePay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Creates a PayPal order; the reply is ResultPayPalInit.
     */
    public void payPalOrder(String json, Observer<ResultContent<ResultPayPalInit>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.payPalOrder(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * PayPal payment step, with a generic JSONObject result.
     */
    public void payPalPay(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.payPalPay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Password recovery request.
     */
    public void recoverPwd(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.recoverPwd(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Account registration; the result is ResultRegisterBody.
     */
    public void register(String json, Observer<ResultContent<ResultRegisterBody>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.register(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Sends a time record; the reply is only a generic JSONObject.
     */
    public void saveTime(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.saveTime(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Logs the raw JSON at info level after the body is built but before the request is
     * subscribed.
     */
    public void  sendAdAction(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        Logger.info("FQAD", "sendAdAction:" + json);
        mService.sendAdAction(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

    /**
     * Generic server report call; the pattern is the same as the other wrappers, and the observer
     * gets a JSONObject payload.
     */
    public void sendServer(String json, Observer<ResultContent<JSONObject>> observaber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.sendServer(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observaber);
    }

}
