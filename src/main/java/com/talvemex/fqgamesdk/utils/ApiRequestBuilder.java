/*
 * Turns each SDK server call into a JSON request string. A public method fills a request body from
 * its arguments or from the global SdkConfig fields. buildHeader then adds device, app, channel
 * and session data, a timestamp and a signature computed from that body. Both parts go into a
 * ReqContent envelope, which toJson serializes with Gson. The signature reflects over the body's
 * own fields, so every method fully fills the body before building its header. Apart from the
 * lazily created singleton the class keeps no state, and each call reads SdkConfig as it stands at
 * that moment.
 */
package com.talvemex.fqgamesdk.utils;

import android.text.TextUtils;

import com.talvemex.fqgamesdk.bean.ad.FQAdInfo;
import com.talvemex.fqgamesdk.bean.cp.PaymentInfo;
import com.talvemex.fqgamesdk.bean.cp.RoleInfo;
import com.talvemex.fqgamesdk.bean.req.ReqBindPhoneBody;
import com.talvemex.fqgamesdk.bean.req.ReqCheckPayResultBody;
import com.talvemex.fqgamesdk.bean.req.ReqCheckTokenBody;
import com.talvemex.fqgamesdk.bean.req.ReqCheckUserPhoneBody;
import com.talvemex.fqgamesdk.bean.req.ReqContent;
import com.talvemex.fqgamesdk.bean.req.ReqFaceBookBindBody;
import com.talvemex.fqgamesdk.bean.req.ReqFaceBookLoginBody;
import com.talvemex.fqgamesdk.bean.req.ReqFloatBallBody;
import com.talvemex.fqgamesdk.bean.req.ReqGetNameListBody;
import com.talvemex.fqgamesdk.bean.req.ReqGetSubscribeBody;
import com.talvemex.fqgamesdk.bean.req.ReqGoogleBindBody;
import com.talvemex.fqgamesdk.bean.req.ReqGoogleConsumeBody;
import com.talvemex.fqgamesdk.bean.req.ReqGooglePayBody;
import com.talvemex.fqgamesdk.bean.req.ReqHeader;
import com.talvemex.fqgamesdk.bean.req.ReqInitBody;
import com.talvemex.fqgamesdk.bean.req.ReqLoginBody;
import com.talvemex.fqgamesdk.bean.req.ReqMiConsumeBody;
import com.talvemex.fqgamesdk.bean.req.ReqPayPalOrderBody;
import com.talvemex.fqgamesdk.bean.req.ReqPayPalPayBody;
import com.talvemex.fqgamesdk.bean.req.ReqRecoverPwdBody;
import com.talvemex.fqgamesdk.bean.req.ReqRegisterBody;
import com.talvemex.fqgamesdk.bean.req.ReqSaveTimeBody;
import com.talvemex.fqgamesdk.bean.req.ReqSendServerBody;
import com.talvemex.fqgamesdk.bean.req.ReqThirdTokenLoginBody;
import com.talvemex.fqgamesdk.bean.req.ReqVerificationCodeBody;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.TreeMap;

public class ApiRequestBuilder {

    /**
     * Marked volatile so the double-checked locking in getInstance never lets another thread see a
     * reference to a partly constructed instance.
     */
    private volatile static ApiRequestBuilder instance;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private ApiRequestBuilder() {
    }

    /**
     * Copies the five arguments straight into the body without checking them. Setter order has no
     * effect on the result, because the signature sorts fields by name.
     */
    private ReqMiConsumeBody buildMiConsumeBody(String productId, String token, String packageName, String orderId, String uid) {
        ReqMiConsumeBody body = new ReqMiConsumeBody();
        body.setUid(uid);
        body.setOrderId(orderId);
        body.setProductId(productId);
        body.setPackageName(packageName);
        body.setToken(token);

        return body;
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static ApiRequestBuilder getInstance() {
        if (instance == null) {
            synchronized (ApiRequestBuilder.class) {
                if (instance == null) {
                    instance = new ApiRequestBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the same five values as buildMiConsumeBody, but into the Google consume body type.
     */
    private ReqGoogleConsumeBody buildGoogleConsumeBody(String productId, String token, String packageName, String orderId, String uid) {
        ReqGoogleConsumeBody body = new ReqGoogleConsumeBody();
        body.setUid(uid);
        body.setOrderId(orderId);
        body.setProductId(productId);
        body.setPackageName(packageName);
        body.setToken(token);

        return body;
    }

    /**
     * Builds the body first and signs it in buildHeader second, so the signature covers the exact
     * values sent.
     */
    public String facebookLogin(String playerId, String idToken, String appId, String loginType) {
        ReqFaceBookLoginBody faceBookLoginBody = buildFaceBookLoginBody(
                playerId,
                idToken,
                appId,
                loginType
        );

        ReqHeader reqHeader = buildHeader(faceBookLoginBody);

        ReqContent<ReqFaceBookLoginBody> reqContent = new ReqContent<>();
        reqContent.setBody(faceBookLoginBody);
        reqContent.setHead(reqHeader);

        return toJson(reqContent);
    }

    /**
     * 构造内容对象
     */
    public String thirdTokenLogin(String idToken) {
        // The body carries only the id token; app, device and session identity travel in the
        // header fields.
        ReqThirdTokenLoginBody thirdTokenLoginBody = buildThirdTokenBody(idToken);
        ReqHeader reqHeader = buildHeader(thirdTokenLoginBody);

        ReqContent<ReqThirdTokenLoginBody> thirdTokenLoginBodyReqContent = new ReqContent<>();
        thirdTokenLoginBodyReqContent.setBody(thirdTokenLoginBody);
        thirdTokenLoginBodyReqContent.setHead(reqHeader);

        return toJson(thirdTokenLoginBodyReqContent);
    }

    public String initSdk() {
        // The ad id goes into the body here, and buildHeader also puts the same SdkConfig.adId
        // into the header.
        ReqInitBody initBody = new ReqInitBody(SdkConfig.adId);
        ReqHeader reqHeader = buildHeader(initBody);

        ReqContent<ReqInitBody> initBodyReqContent = new ReqContent<>();
        initBodyReqContent.setBody(initBody);
        initBodyReqContent.setHead(reqHeader);

        return toJson(initBodyReqContent);
    }

    /**
     * 获取验证码
     */
    public String requestVerificationCode(String phone, String loginType) {
        ReqVerificationCodeBody verificationCodeBody = new ReqVerificationCodeBody(phone, loginType);
        ReqHeader header = buildHeader(verificationCodeBody);

        ReqContent<ReqVerificationCodeBody> verificationCodeReqContent = new ReqContent<>();
        verificationCodeReqContent.setBody(verificationCodeBody);
        verificationCodeReqContent.setHead(header);

        return toJson(verificationCodeReqContent);
    }

    /**
     * Plain field copy. The password is stored as given, and any change to it happens outside this
     * method.
     */
    private ReqLoginBody buildLoginBody(String userName, String pwd, String loginType) {
        ReqLoginBody loginBody = new ReqLoginBody();
        loginBody.setUserName(userName);
        loginBody.setPwd(pwd);
        loginBody.setLoginType(loginType);

        return loginBody;
    }

    public String saveTime(String time) {
        // Game id and uid come from SdkConfig, not from arguments, so they must be set before this
        // call. A null value is signed as an empty string.
        ReqSaveTimeBody timeBody = new ReqSaveTimeBody();

        timeBody.setGameId(SdkConfig.appId);
        timeBody.setTime(time);
        timeBody.setUid(SdkConfig.uid);

        ReqHeader reqHeader = buildHeader(timeBody);

        ReqContent<ReqSaveTimeBody> timeReqContent = new ReqContent<>();
        timeReqContent.setBody(timeBody);
        timeReqContent.setHead(reqHeader);


        return toJson(timeReqContent);
    }

    /**
     * The envelope's head and body can be set in either order; what matters is that the body is
     * complete before buildHeader reads it.
     */
    public String miConsume(String productId, String token, String packageName, String orderId, String uid) {
        ReqContent<ReqMiConsumeBody> reqMiConsumeBodyReqContent = new ReqContent<>();

        ReqMiConsumeBody body = buildMiConsumeBody(productId, token, packageName, orderId, uid);

        ReqHeader reqHeader = buildHeader(body);

        reqMiConsumeBodyReqContent.setHead(reqHeader);
        reqMiConsumeBodyReqContent.setBody(body);

        return toJson(reqMiConsumeBodyReqContent);
    }

    public String facebookBind(String uid, String playerId, String idToken, String appId, String loginType) {
        // Same flow as facebookLogin, with the uid of the account being bound added to the body.
        ReqFaceBookBindBody faceBookBindBody = buildFaceBookBindBody(
                uid, playerId,
                idToken,
                appId,
                loginType
        );

        ReqHeader reqHeader = buildHeader(faceBookBindBody);

        ReqContent<ReqFaceBookBindBody> reqContent = new ReqContent<>();
        reqContent.setBody(faceBookBindBody);
        reqContent.setHead(reqHeader);

        return toJson(reqContent);
    }

    private ReqThirdTokenLoginBody buildThirdTokenBody(String idToken) {

        ReqThirdTokenLoginBody thirdTokenLoginBody = new ReqThirdTokenLoginBody();

        thirdTokenLoginBody.setIdToken(idToken);

        return thirdTokenLoginBody;
    }

    /**
     * Sends the user name, password, login type and verification code in one body, signed like
     * every other request.
     */
    public String register(String userName, String pwd, String loginType, String code) {
        ReqRegisterBody reqRegisterBody = buildRegisterBody(userName, pwd, loginType, code);
        ReqHeader reqHeader = buildHeader(reqRegisterBody);

        ReqContent<ReqRegisterBody> reqRegisterBodyReqContent = new ReqContent<>();
        reqRegisterBodyReqContent.setBody(reqRegisterBody);
        reqRegisterBodyReqContent.setHead(reqHeader);

        return toJson(reqRegisterBodyReqContent);
    }

    public String recoverPwd(String account, String pwd, String code) {
        ReqContent<ReqRecoverPwdBody> recoverPwdBodyReqContent = new ReqContent<>();
        // The constructor takes (pwd, code, account), which is not the same order as this method's
        // parameters (account, pwd, code).
        ReqRecoverPwdBody reqRecoverPwdBody = new ReqRecoverPwdBody(pwd, code, account);
        recoverPwdBodyReqContent.setHead(buildHeader(reqRecoverPwdBody));
        recoverPwdBodyReqContent.setBody(reqRecoverPwdBody);
        return toJson(recoverPwdBodyReqContent);
    }

    /**
     * Pay type, order platform, order type and test flag are fixed literals. All other fields are
     * copied from paymentInfo unchanged, so a null paymentInfo throws NullPointerException here.
     */
    private ReqPayPalOrderBody buildPayPalOrderBody(PaymentInfo paymentInfo) {
        ReqPayPalOrderBody reqPayPalOrderBody = new ReqPayPalOrderBody();

        reqPayPalOrderBody.setPayType("68");
        reqPayPalOrderBody.setOrderPlatform("65");
        reqPayPalOrderBody.setOrderType("2");
        reqPayPalOrderBody.setOrderAmount(paymentInfo.getOrderAmount());
        reqPayPalOrderBody.setIsTest("0");
        reqPayPalOrderBody.setSubject(paymentInfo.getSubject());
        reqPayPalOrderBody.setRoleName(paymentInfo.getRoleName());
        reqPayPalOrderBody.setRemark(paymentInfo.getRemark());
        reqPayPalOrderBody.setCpBillNo(paymentInfo.getCpBillNo());
        reqPayPalOrderBody.setUid(paymentInfo.getUid());
        reqPayPalOrderBody.setServerId(paymentInfo.getServerId());
        reqPayPalOrderBody.setExtraInfo(paymentInfo.getExtraInfo());

        return reqPayPalOrderBody;
    }

    /**
     * The body holds only the phone number; the header supplies the session token and app
     * identity.
     */
    public String checkUserPhone(String phone) {
        ReqContent<ReqCheckUserPhoneBody> checkUserPhoneBodyReqContent = new ReqContent<>();
        ReqCheckUserPhoneBody reqCheckUserPhoneBody = new ReqCheckUserPhoneBody(phone);
        checkUserPhoneBodyReqContent.setHead(buildHeader(reqCheckUserPhoneBody));
        checkUserPhoneBodyReqContent.setBody(reqCheckUserPhoneBody);
        return toJson(checkUserPhoneBodyReqContent);
    }

    /**
     * Body holds account, phone and verification code, in the same order as the method's
     * parameters.
     */
    public String bindPhone(String account, String phone, String code) {
        ReqContent<ReqBindPhoneBody> bindPhoneBodyReqContent = new ReqContent<>();
        ReqBindPhoneBody reqBindPhoneBody = new ReqBindPhoneBody(account, phone, code);
        bindPhoneBodyReqContent.setHead(buildHeader(reqBindPhoneBody));
        bindPhoneBodyReqContent.setBody(reqBindPhoneBody);
        return toJson(bindPhoneBodyReqContent);
    }

    private ReqRegisterBody buildRegisterBody(String userName, String pwd, String loginType, String code) {
        ReqRegisterBody reqRegisterBody = new ReqRegisterBody();
        reqRegisterBody.setUserName(userName);
        reqRegisterBody.setPwd(pwd);
        reqRegisterBody.setLoginType(loginType);
        reqRegisterBody.setCode(code);
        return reqRegisterBody;
    }

    public String login(String userName, String pwd, String loginType) {
        ReqLoginBody loginBody =  buildLoginBody(userName, pwd, loginType);
        ReqHeader reqHeader = buildHeader(loginBody);

        ReqContent<ReqLoginBody> reqLoginBodyReqContent = new ReqContent<>();
        reqLoginBodyReqContent.setBody(loginBody);
        reqLoginBodyReqContent.setHead(reqHeader);

        return toJson(reqLoginBodyReqContent);
    }

    /**
     * The body receives the appId argument, while the log line prints SdkConfig.appId. The two
     * values can differ.
     */
    private ReqFaceBookLoginBody buildFaceBookLoginBody(String playerId, String idToken,String appId, String loginType) {
        ReqFaceBookLoginBody reqFaceBookLoginBody = new ReqFaceBookLoginBody();

        reqFaceBookLoginBody.setPlayerid(playerId);
        reqFaceBookLoginBody.setIdToken(idToken);
        reqFaceBookLoginBody.setAppId(appId);

        Logger.info("facebookLogin", "APP_ID = " + SdkConfig.appId);

        reqFaceBookLoginBody.setLoginType(loginType);

        return reqFaceBookLoginBody;
    }

    /**
     * Same fields as the login body, plus the uid that identifies the account being bound.
     */
    private ReqFaceBookBindBody buildFaceBookBindBody(String uid, String playerId, String idToken,String appId, String loginType) {
        ReqFaceBookBindBody reqFaceBookBindBody = new ReqFaceBookBindBody();
        reqFaceBookBindBody.setUid(uid);
        reqFaceBookBindBody.setPlayerid(playerId);
        reqFaceBookBindBody.setIdToken(idToken);
        reqFaceBookBindBody.setAppId(appId);

        Logger.info("facebookBind", "APP_ID = " + SdkConfig.appId);

        reqFaceBookBindBody.setLoginType(loginType);

        return reqFaceBookBindBody;
    }

    /**
     * Copies four role fields from roleInfo; a null roleInfo throws NullPointerException.
     */
    public String sendServerInfo(RoleInfo roleInfo) {
        ReqContent<ReqSendServerBody> sendServerBodyReqContent = new ReqContent<>();
        ReqSendServerBody reqSendServerBody = new ReqSendServerBody();

        reqSendServerBody.setGameServerId(roleInfo.getGameServerId());
        reqSendServerBody.setRoleLev(roleInfo.getRoleLev());
        reqSendServerBody.setRoleName(roleInfo.getRoleName());
        reqSendServerBody.setUid(roleInfo.getUid());

        sendServerBodyReqContent.setHead(buildHeader(reqSendServerBody));
        sendServerBodyReqContent.setBody(reqSendServerBody);

        return toJson(sendServerBodyReqContent);
    }

    /**
     * Only uid and id token are set; any other fields keep their defaults and are still signed.
     */
    private ReqGoogleBindBody buildGoogleBindBody(String uid, String idToken) {
        ReqGoogleBindBody googleBindBody = new ReqGoogleBindBody();
        googleBindBody.setUid(uid);
        googleBindBody.setIdToken(idToken);
        return googleBindBody;
    }

    public String googleBind(String uid, String idToken) {
        ReqGoogleBindBody googleBindBody = buildGoogleBindBody(uid,idToken);
        ReqHeader reqHeader = buildHeader(googleBindBody);

        ReqContent<ReqGoogleBindBody> reqGoogleBindReqContent = new ReqContent<>();
        reqGoogleBindReqContent.setBody(googleBindBody);
        reqGoogleBindReqContent.setHead(reqHeader);

        return toJson(reqGoogleBindReqContent);
    }

    /**
     * Besides the fixed codes and the values copied from paymentInfo, this body also carries
     * device identifiers read from SdkConfig. It is shared by googlePay and submitGooglePay.
     */
    private ReqGooglePayBody buildGooglePayBody(PaymentInfo paymentInfo) {
        ReqGooglePayBody reqGooglePayBody = new ReqGooglePayBody();

        reqGooglePayBody.setProductCode(paymentInfo.getProductCode());
        reqGooglePayBody.setPayType("11");
        reqGooglePayBody.setIsCoin("0");
        reqGooglePayBody.setOrderPlatform("12");
        reqGooglePayBody.setOrderType("11");
        reqGooglePayBody.setOrderAmount(paymentInfo.getOrderAmount());
        reqGooglePayBody.setIsTest("0");
        reqGooglePayBody.setSubject(paymentInfo.getSubject());
        reqGooglePayBody.setRoleName(paymentInfo.getRoleName());
        reqGooglePayBody.setRemark(paymentInfo.getRemark());
        reqGooglePayBody.setCpBillNo(paymentInfo.getCpBillNo());
        reqGooglePayBody.setUid(paymentInfo.getUid());
        reqGooglePayBody.setServerId(paymentInfo.getServerId());
        reqGooglePayBody.setExtraInfo(paymentInfo.getExtraInfo());

        // Joins the two ids with "&", for example "a" and "b" give "a&b". If either one is null,
        // Java string concatenation writes the text "null", so null and "x" give "null&x".
        reqGooglePayBody.setTdid(SdkConfig.tdAppId + "&"
                + SdkConfig.tdGameId);
        reqGooglePayBody.setMac(SdkConfig.macAddress);
        reqGooglePayBody.setAndroidid(SdkConfig.androidId);

        return reqGooglePayBody;
    }

    /**
     * The order body is built from paymentInfo and signed before being wrapped.
     */
    public String payPalOrder(PaymentInfo paymentInfo) {
        ReqPayPalOrderBody payPalOrderBody = buildPayPalOrderBody(paymentInfo);
        ReqHeader reqHeader = buildHeader(payPalOrderBody);

        ReqContent<ReqPayPalOrderBody> reqPayPalOrderBodyReqContent = new ReqContent<>();
        reqPayPalOrderBodyReqContent.setBody(payPalOrderBody);
        reqPayPalOrderBodyReqContent.setHead(reqHeader);

        return toJson(reqPayPalOrderBodyReqContent);
    }

    /**
     * Same flow as miConsume, using the Google consume body type.
     */
    public String googleConsume(String productId, String token, String packageName, String orderId, String uid) {
        ReqContent<ReqGoogleConsumeBody> googleConsumeBodyReqContent = new ReqContent<>();

        ReqGoogleConsumeBody body = buildGoogleConsumeBody(productId, token, packageName, orderId, uid);

        ReqHeader reqHeader = buildHeader(body);

        googleConsumeBodyReqContent.setHead(reqHeader);
        googleConsumeBodyReqContent.setBody(body);

        return toJson(googleConsumeBodyReqContent);
    }

    /**
     * Only nonce, order id and uid are set; the session token comes from the header.
     */
    public String payPalPay(String nonce, String orderId, String uid) {
        ReqPayPalPayBody payPalPayBody = new ReqPayPalPayBody();
        payPalPayBody.setNonce(nonce);
        payPalPayBody.setOrderId(orderId);
        payPalPayBody.setUid(uid);

        ReqHeader reqHeader = buildHeader(payPalPayBody);

        ReqContent<ReqPayPalPayBody> reqPayPalPayBodyReqContent = new ReqContent<>();
        reqPayPalPayBodyReqContent.setBody(payPalPayBody);
        reqPayPalPayBodyReqContent.setHead(reqHeader);

        return toJson(reqPayPalPayBodyReqContent);
    }

    /**
     * The body is sent with no values set, so its signature covers only the fields' default values
     * plus the timestamp.
     */
    public String getNameList() {
        ReqContent<ReqGetNameListBody> reqGetNameListBodyReqContent = new ReqContent<>();
        ReqGetNameListBody getNameListBody = new ReqGetNameListBody();
        reqGetNameListBodyReqContent.setHead(buildHeader(getNameListBody));
        reqGetNameListBodyReqContent.setBody(getNameListBody);
        return toJson(reqGetNameListBodyReqContent);
    }

    /**
     * The token to check goes in the body, while the header also carries SdkConfig.token; the two
     * are separate values.
     */
    public String checkToken(String token) {
        ReqContent<ReqCheckTokenBody> reqCheckTokenBodyReqContent = new ReqContent<>();
        ReqCheckTokenBody checkTokenBody = new ReqCheckTokenBody(token);
        reqCheckTokenBodyReqContent.setHead(buildHeader(checkTokenBody));
        reqCheckTokenBodyReqContent.setBody(checkTokenBody);
        return toJson(reqCheckTokenBodyReqContent);
    }

    /**
     * Both arguments are passed to the body constructor unchanged.
     */
    public String floatBall(String clientType, String phoneType) {
        ReqContent<ReqFloatBallBody> reqFloatBallBodyReqContent = new ReqContent<>();
        ReqFloatBallBody reqFloatBallBody = new ReqFloatBallBody(clientType, phoneType);
        reqFloatBallBodyReqContent.setHead(buildHeader(reqFloatBallBody));
        reqFloatBallBodyReqContent.setBody(reqFloatBallBody);
        return toJson(reqFloatBallBodyReqContent);
    }

    /**
     * Like saveTime, game id and uid come from SdkConfig rather than from arguments.
     */
    public String getSubscribe(String productId) {
        ReqGetSubscribeBody subscribeBody = new ReqGetSubscribeBody();

        subscribeBody.setGameId(SdkConfig.appId);
        subscribeBody.setProductId(productId);
        subscribeBody.setUid(SdkConfig.uid);

        ReqHeader reqHeader = buildHeader(subscribeBody);

        ReqContent<ReqGetSubscribeBody> reqGetSubscribeBodyReqContent = new ReqContent<>();
        reqGetSubscribeBodyReqContent.setBody(subscribeBody);
        reqGetSubscribeBodyReqContent.setHead(reqHeader);


        return toJson(reqGetSubscribeBodyReqContent);
    }

    /**
     * Builds the same envelope as submitGooglePay, from the same body builder.
     */
    public String googlePay(PaymentInfo paymentInfo) {
        ReqContent<ReqGooglePayBody> googlePayBodyReqContent = new ReqContent<>();
        ReqGooglePayBody reqGooglePayBody = buildGooglePayBody(paymentInfo);
        googlePayBodyReqContent.setHead(buildHeader(reqGooglePayBody));
        googlePayBodyReqContent.setBody(reqGooglePayBody);
        return toJson(googlePayBodyReqContent);
    }

    /**
     * 构造请求头
     * @param body 请求体, 用于计算签名
     * @return 请求头
     */
    private <T> ReqHeader buildHeader(T body) {
        // Apart from the timestamp and the signature, every header value comes from device helpers
        // or from the global SdkConfig at call time.
        ReqHeader reqHeader = new ReqHeader();

        // Joins the OS version and SDK version with an underscore, so values "10" and "29" give
        // "10_29".
        reqHeader.setOsInfo(DeviceUtils.getOsVersion() + "_" + DeviceUtils.getSdkVersion()); //操作系统信息
        reqHeader.setModel(DeviceUtils.getEncodedModel()); //手机型号
        // The network label is a string resource looked up by name: "wifi_mode" when Wi-Fi is
        // connected, "other_mode" otherwise. The text sent is therefore whatever the app's
        // resources define.
        reqHeader.setNetworkType(AppUtils.getString(AppUtils.getResourceId(NetworkUtils.isWifiConnected() ? "wifi_mode" : "other_mode", "string")));//网络类型
        reqHeader.setRequestIp(NetworkUtils.getRequestIp(true)); //请求ip

        reqHeader.setImei(SdkConfig.deviceId); //设备ID
        // Always sent as an empty string from this code.
        reqHeader.setIdfa("");  //Advertising Identifier
        reqHeader.setOsType(AppUtils.getString(AppUtils.getResourceId("os_type_android", "string"))); //手机类型

        reqHeader.setAppId(SdkConfig.appId); //应用ID

        reqHeader.setChannelId(SdkConfig.channelId); //当前所使用SDK渠道ID
        reqHeader.setAdId(SdkConfig.adId); //广告ID
        reqHeader.setAdFlag(SdkConfig.adFlag); //广告跟踪码
        reqHeader.setUnitAdId(SdkConfig.unitAdId); //聚合渠道广告ID

        reqHeader.setSdkVersion(SdkConfig.sdkVersion); //SDK版本号
        reqHeader.setGameVersion(SdkConfig.gameVersion); //APP版本号

        reqHeader.setToken(SdkConfig.token); //会话Token

        reqHeader.setTdid(SdkConfig.tdid); //TDID
        reqHeader.setAndroidid(SdkConfig.androidId); //AndroidID
        reqHeader.setShareInfo(SdkConfig.shareInfo); //分享参数

        // Milliseconds since the epoch, as a decimal string. The same string goes into the header
        // and into the signature input, so both must use this one variable.
        String timestamp = System.currentTimeMillis() + "";
        reqHeader.setTimestamp(timestamp); //时间戳：为请求的时间戳

        // If computeSignature fails it returns null, and the header is then sent with a null
        // verification code.
        reqHeader.setVerificationCode(computeSignature(body, timestamp)); //1.按字段名的字典顺序(大小写敏感)
                                                                          //2.拼接字符串参数：$key$value$key$value
                                                                          //3.拼接时间戳
                                                                          //4.对字符串进行MD5加密
                                                                          //5.以MD5的最后8位为密钥再做加密

        return reqHeader;
    }

    /**
     * Only the game's bill number is set; it identifies which payment's result to query.
     */
    public String checkPayResult(String cpBillNo) {
        ReqContent<ReqCheckPayResultBody> reqCheckPayResultBodyReqContent = new ReqContent<>();
        ReqCheckPayResultBody checkPayResultBody = new ReqCheckPayResultBody();
        checkPayResultBody.setCpBillNo(cpBillNo);
        reqCheckPayResultBodyReqContent.setHead(buildHeader(checkPayResultBody));
        reqCheckPayResultBodyReqContent.setBody(checkPayResultBody);
        return toJson(reqCheckPayResultBodyReqContent);
    }

    /**
     * 支付
     * @param paymentInfo 支付信息
     * @return 请求json
     */
    public String submitGooglePay(PaymentInfo paymentInfo) {
        ReqContent<ReqGooglePayBody> googlePayBodyReqContent = new ReqContent<>();
        ReqGooglePayBody reqGooglePayBody = buildGooglePayBody(paymentInfo);
        googlePayBodyReqContent.setHead(buildHeader(reqGooglePayBody));
        googlePayBodyReqContent.setBody(reqGooglePayBody);
        return toJson(googlePayBodyReqContent);
    }

    /**
     * 广告信息上报
     */
    public String submitAdInfo(String channelType
            , String advChannelId
            , String advChannelNum
            , String pkg
            , String oid
            , String errorMsg) {
        // The five identifiers go into the constructor. The error message is set only when it is
        // non-empty, so null or "" leaves the field at its default.
        ReqContent<FQAdInfo> adInfoReqContent = new ReqContent<>();
        FQAdInfo adInfo = new FQAdInfo(channelType, advChannelId, advChannelNum, pkg, oid);

        if (!TextUtils.isEmpty(errorMsg))
            adInfo.setErrmsg(errorMsg);

        adInfoReqContent.setHead(buildHeader(adInfo));
        adInfoReqContent.setBody(adInfo);
        return toJson(adInfoReqContent);
    }

    /**
     * 签名
     * @return 签名, 失败时为 null
     */
    private <T> String computeSignature(T body, String timeStamp) {
        // Collects the body class's own declared fields with getDeclaredFields, so inherited
        // fields are not signed. Fields are sorted by name and concatenated as name then value
        // with no separator, and the timestamp is appended. The MD5 hex digest of that string is
        // then DES-encrypted, using the digest's last 8 characters as the key. Any exception is
        // printed and null is returned.
        try {
            TreeMap<String, String> treeMap = new TreeMap<>();
            Class<?> bodyClass = body.getClass();
            Field[] fields = bodyClass.getDeclaredFields();

            for (Field field : fields) {
                //final 或 static 字段不参与签名
                if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Lets field.get read the field whatever its access modifier; without it a private
                // field would throw IllegalAccessException.
                field.setAccessible(true);
                String key = field.getName();
                String value = "";
                // A null field is signed as an empty string, so null and "" give the same
                // signature.
                if (field.get(body) != null) {
                    value = String.valueOf(field.get(body));
                }

                // TreeMap keeps keys in case-sensitive String order, with uppercase letters before
                // lowercase, for example "Z" before "a".
                treeMap.put(key, value);
            }

            Iterator<String> iterator = treeMap.keySet().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            // Example: uid="7", orderId=null and token="ab", with timestamp "123". Sorted keys are
            // orderId, token, uid, giving "orderIdtokenabuid7", and the timestamp makes
            // "orderIdtokenabuid7123".
            while (iterator.hasNext()) {
                String key = iterator.next();
                stringBuilder.append(key).append(treeMap.get(key));
            }

            String signWithoutKey = stringBuilder.append(timeStamp).toString();
            String signature = Md5Utils.md5HexOfString(signWithoutKey);

            // For a 32-character hex digest the key is substring(24, 32). The encrypted digest,
            // not the plain one, becomes the header's verification code.
            return DesUtils.encrypt(signature, signature.substring(signature.length() - 8, signature.length()));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成json体
     * @param data 请求内容
     * @return json字符串
     */
    private <T> String toJson(ReqContent<T> data) {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new StringAdapterFactory<>())
                .disableHtmlEscaping()
                .create()
                .toJson(data);
    }
}
