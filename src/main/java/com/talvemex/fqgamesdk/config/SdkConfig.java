/*
 * Holds process-wide SDK settings as static fields. The final ones are read once from the
 * AppMetaInfo singleton when the class first initializes and stay fixed for the life of the
 * process. The others start null or empty and act as shared global state that other SDK code
 * writes and reads.
 */
package com.talvemex.fqgamesdk.config;

import com.talvemex.fqgamesdk.utils.AppMetaInfo;

import java.util.List;

public class SdkConfig {

    public static String deviceId;
    public static String immutableImpl;
    public static int thirdLoginType;
    public static String token;

    public static String uid;
    public static final String appId = AppMetaInfo.getInstance().getAppIdFromManifest();
    /**
     * Unlike appId, channelId and the two ad fields are not final, so they start from AppMetaInfo
     * but can be overwritten at runtime.
     */
    public static String channelId = AppMetaInfo.getInstance().getChannelId();

    public static String adId = AppMetaInfo.getInstance().getAdId();
    public static String adFlag  = AppMetaInfo.getInstance().getAdFlag();

    public static final String unitAdId = AppMetaInfo.getInstance().getUnitAdId();
    public static final String sdkVersion = AppMetaInfo.getInstance().getSdkVersion();
    /**
     * Joins the version code and version name with an underscore; for example, code 12 and name
     * 1.2.0 give 12_1.2.0.
     */
    public static final String gameVersion = AppMetaInfo.getInstance().getVersionCode() + "_" + AppMetaInfo.getInstance().getVersionName();

    public static List<String> nameList = null;

    public static String whileValue = "";

    public static String importValue = "";

    public static String tdid = "";

    public static final String macAddress = AppMetaInfo.getInstance().getMacAddress();

    public static String throwsValue = "";

    public static String defaultValue = "";

    public static String shareInfo = "";

    public static String customerServiceContact = "";

    public static String customerServicePhone = "";

    public static String androidId = "";

    /**
     * Starts true and stays that way until other code assigns it.
     */
    public static boolean floatDisabled = true;

    public static String tdAppId = "";

    public static String tdGameId = "";

    public static String userName;

    public static String h5GameUrl;

    public static String serverStatus = "";

    public static String signature = "";

    public static String clientId = "";

}
