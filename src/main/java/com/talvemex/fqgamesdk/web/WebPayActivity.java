/*
 * Runs a web checkout for a game payment. It builds the page URL from SdkConfig and the
 * PaymentInfo extra, loads it in a WebView, and watches navigation for the completion page and the
 * return-to-game link. handleReturnFromPay then reports through FqGameHandler.payCallback. For one
 * fixed package name it instead polls the server every five seconds until the order is confirmed.
 * The Back key is swallowed, so the user leaves through the close dialog or the page.
 */
package com.talvemex.fqgamesdk.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.talvemex.fqgamesdk.base.BaseActivity;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.result.ResultCheckPayResultBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.common.FqGameHandler;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.utils.ApiRequestBuilder;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.Logger;
import com.talvemex.fqgamesdk.utils.RetrofitUtils;
import com.talvemex.fqgamesdk.utils.SoftKeyboardResizer;
import com.talvemex.fqgamesdk.utils.ToastUtils;
import com.talvemex.fqgamesdk.view.LoadingDialog;
import com.talvemex.fqgamesdk.view.PayOutTipsDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebPayActivity extends BaseActivity {

    private WebView payWebView;

    private Button closeButton;
    private PaymentInfo paymentInfo;
    private String payUrl;
    private LoadingDialog loadingDialog;
    
    /**
     * true：特殊应用，返回支付页面的时候，未收到回调，调用查询接口来获取支付结果
     * false：普通应用，返回支付页面的时候，直接通知游戏现在支付事件结束。
     */
    private boolean isSpecialApp = false;
    /**
     * Set only by the WebViewClient on a URL containing "p/ok.html" and read by
     * handleReturnFromPay.
     */
    private boolean payCompleted = false; // 标记渠道支付动作已完成

    /**
     * The extra keys match those read in onCreate; paymentAddress is the base URL that buildPayUrl
     * extends.
     */
    public static Intent newIntent(Activity activity, PaymentInfo paymentInfo, String paymentAddress) {
        return new Intent(activity, WebPayActivity.class).putExtra("paymentInfo", paymentInfo).putExtra("paymentAddress", paymentAddress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppUtils.getResourceId("fragment_web_pay", "layout"));
        closeButton = findViewById(AppUtils.getResourceId("close_btn", "id"));
        payWebView = findViewById(AppUtils.getResourceId("pay_wv", "id"));

        paymentInfo = getIntent().getParcelableExtra("paymentInfo");
        payUrl = getIntent().getStringExtra("paymentAddress");
        // Runs before the URL is built, because buildPayUrl reads the same PaymentInfo fields.
        checkRequiredParams();

        closeButton.setOnClickListener(v -> showExitDialog());
        buildPayUrl();
        loadPayPage();    //处理支付页面

        // Compared against one fixed package name; the flag is read only when the user returns
        // from the page.
        isSpecialApp = getPackageName().equals("com.funqueue.android.wyqdb");

        SoftKeyboardResizer.install(this);
    }

    /**
     * An empty bill number, amount or uid shows a toast, reports failure through onPayFail (which
     * toasts again and finishes) and finishes.
     */
    private void checkRequiredParams() {
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo()) || TextUtils.isEmpty(paymentInfo.getOrderAmount())
                || TextUtils.isEmpty(paymentInfo.getUid())) {
            showToast(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")));
            onPayFail(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")));
            finish();
        }
    }

    /**
     * Each call makes one status request. A matching head code with status "1" reports success
     * when the amounts are equal strings, so "6.00" against "6" fails. Any other status repeats
     * the request after 5000 ms on the UI thread. A different head code or an error dismisses the
     * dialog and finishes without calling payCallback.
     */
    private void startPollingPayResult() {
        RetrofitUtils.getInstance().checkPayResult(ApiRequestBuilder.getInstance().checkPayResult(paymentInfo.getCpBillNo()), new Observer<ResultContent<ResultCheckPayResultBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckPayResultBody> resultContent) {
                Logger.error("WebActivity", "checkPayResult resultContent: " + resultContent.toString());
                if ("00000".equals(resultContent.getHead().getResponseCode())) {
                    String status = resultContent.getBody().getStatus();
                    String orderAmount = resultContent.getBody().getOrderAmount();
                    if (status.equals("1")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();  // 支付成功，加载对话框消失
                        }
                        if (orderAmount.equals(paymentInfo.getOrderAmount())) {
                            Logger.info("WebActivity", "pay success");
                            onPaySuccess();
                        } else {
                            Logger.error("WebActivity", "pay fail:order amount different");
                            onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_error_tips", "string")));
                        }
                    } else {
                        Logger.info("WebActivity", "keep checking");
                        // This Handler uses the looper of the thread that runs onNext, and
                        // runOnUiThread then starts the next request from the UI thread.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            runOnUiThread(() -> {
                                startPollingPayResult();
                            });
                        }, 5000);
                    }
                } else {
                    Logger.error("WebActivity", "checkPayResult fail: code = " + resultContent.getHead().getResponseCode());
                    Logger.error("WebActivity", "checkPayResult fail: msg = " + resultContent.getHead().getResponseMsg());
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Logger.error("WebActivity", "checkPayResult throwable: " + e.getMessage());
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reached from both the page's return link and the exit dialog. Without a completed payment it
     * reports "user cancel pay"; otherwise it reports success or, for the special app, shows a
     * loading dialog and polls.
     */
    private void handleReturnFromPay() {
        if (payCompleted) {
            if (isSpecialApp) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                startPollingPayResult();
            } else {
                onPaySuccess();
            }
        } else {
            onPayFail("user cancel pay");
        }
    }

    /**
     * deviceId is sent as imei when non-empty, otherwise androidId. Each value is Uri-encoded, and
     * "?" is added unconditionally, so the base address must carry no query string.
     */
    private void buildPayUrl() {
        String imei;
        if (!SdkConfig.deviceId.isEmpty()) {
            imei = SdkConfig.deviceId;
        } else {
            imei = SdkConfig.androidId;
        }

        payUrl = payUrl + "?adId=" + Uri.encode(SdkConfig.adId) +
                "&uid=" + Uri.encode(SdkConfig.uid) +
                "&roleId=" + Uri.encode(paymentInfo.getRoleId()) +
                "&roleName=" + Uri.encode(paymentInfo.getRoleName()) +
                "&serverId=" + Uri.encode(paymentInfo.getServerId()) +
                "&cpBillNo=" + Uri.encode(paymentInfo.getCpBillNo()) +
                "&orderAmount=" + Uri.encode(paymentInfo.getOrderAmount()) +
                "&subject=" + Uri.encode(paymentInfo.getSubject()) +
                "&imei=" + Uri.encode(imei);
    }

    /**
     * JavaScript, script-opened windows and DOM storage are enabled for the payment page.
     */
    private void loadPayPage() {
        payWebView.getSettings().setJavaScriptEnabled(true);
        payWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        payWebView.getSettings().setDomStorageEnabled(true);
        payWebView.requestFocus(View.FOCUS_DOWN);
        payWebView.loadUrl(payUrl);
        payWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Marking completion does not stop the navigation; only the return link is
                // intercepted.
                if (url.contains("p/ok.html")) {
                    payCompleted = true;
                }

                // The return text from resources is matched as written and in lower case. A match
                // returns true, so the WebView does not load that URL.
                String shortReturnGame = AppUtils.getString(AppUtils.getResourceId("return_game", "string"));
                if (url.contains(shortReturnGame) || url.contains(shortReturnGame.toLowerCase())) {
                    handleReturnFromPay();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    // 弹出支付中断提示对话框
    public void showExitDialog() {
        // The dialog is given handleReturnFromPay as its action.
        new PayOutTipsDialog(this, this::handleReturnFromPay).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity cannot be left without a result being
        // reported.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 禁用系统原本的back处理
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 支付成功的提示
     */
    public void onPaySuccess() {
        final String sdkMsgPaySuccess = AppUtils.getString(AppUtils.getResourceId("pay_success", "string"));
        ToastUtils.showShortToast(sdkMsgPaySuccess);
        // The order time uses the device's local time, and the amount is parsed as a double, so
        // "6.00" becomes 6.0; the currency is always "USD".
        String orderTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
        FqGameHandler.logPurchase(paymentInfo.getProductCode(), paymentInfo.getSubject(), "",
                "USD", paymentInfo.getSubject(), "", orderTime,
                Double.parseDouble(paymentInfo.getOrderAmount()), getPackageName(), paymentInfo.getSubject(), paymentInfo.getProductCode(), "", "");
        if (FqGameHandler.payCallback != null) {
            FqGameHandler.payCallback.onSuccess(sdkMsgPaySuccess);
        }
        finish();//模拟点击返回，关闭activity
    }

    /**
     * 支付失败的提示
     */
    public void onPayFail(String msgError) {
        // The message is both toasted and passed to payCallback before the activity finishes.
        ToastUtils.showShortToast(msgError);
        if (FqGameHandler.payCallback != null) {
            FqGameHandler.payCallback.onFail(msgError);
        }
        finish();//模拟点击返回，关闭activity
    }

    public void showToast(final String str) {
        ToastUtils.showShortToast(str);
    }
}
