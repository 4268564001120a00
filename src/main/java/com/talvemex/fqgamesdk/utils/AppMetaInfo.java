/*
 * Works out the app's channel identifiers once, when the singleton is first created, and exposes
 * them alongside values read on each call from the package manager, the Wi-Fi service and manifest
 * meta-data. Channel id, ad id and ad flag come from the channel string returned by MCPTool,
 * falling back to string-resource defaults. unitAdId and debug come from a properties file in
 * assets. If all three channel values equal one fixed combination and that assets file exists,
 * they are reread from the file and then overridden by cached preference values.
 */
package com.talvemex.fqgamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.zgj.multiChannelPackageTool.MCPTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppMetaInfo {

    /**
     * Set only during construction in initChannelInfo, and never changed after that.
     */
    private String channelId;

    private String adId;

    private String adFlag;

    private String unitAdId;

    private String debug;

    private volatile static AppMetaInfo instance;

    private AppMetaInfo() {
        initChannelInfo();
    }

    /**
     * The first three values must be resolved before the comparison below, because that comparison
     * decides whether the assets file and preference cache replace them.
     */
    private void initChannelInfo() {
        channelId = findChannelValue(AppUtils.getString(AppUtils.getResourceId("key_channel_id", "string")),
                AppUtils.getString(AppUtils.getResourceId("default_channel_id", "string")));
        adId = findChannelValue(AppUtils.getString(AppUtils.getResourceId("key_ad_id", "string")),
                AppUtils.getString(AppUtils.getResourceId("default_ad_id", "string")));
        adFlag = findChannelValue(AppUtils.getString(AppUtils.getResourceId("key_ad_flag", "string")),
                AppUtils.getString(AppUtils.getResourceId("default_ad_flag", "string")));

        // unitAdId defaults to an empty string and debug defaults to "0" when the properties file
        // or key is absent.
        unitAdId = readChannelProperty("unitAdId", "");

        debug = readChannelProperty("debug", "0");

        // The fallback applies only when all three values exactly equal this literal combination.
        // Any other values, including ones that match only partly, are kept as found.
        if (channelId.equals("1007")
                && adId.equals("14")
                && adFlag.equals("csyxaz_test_0001")) {
            if (hasChannelInfoFile()) {
                channelId = readChannelProperty(AppUtils.getString(AppUtils.getResourceId("key_channel_id", "string")), AppUtils.getString(AppUtils.getResourceId("default_channel_id", "string")));
                adId = readChannelProperty(AppUtils.getString(AppUtils.getResourceId("key_ad_id", "string")), AppUtils.getString(AppUtils.getResourceId("default_ad_id", "string")));
                adFlag = readChannelProperty(AppUtils.getString(AppUtils.getResourceId("key_ad_flag", "string")), AppUtils.getString(AppUtils.getResourceId("default_ad_flag", "string")));

                // Any value cached under these keys wins over the file value, which is passed in
                // as the default.
                channelId = PreferenceCache.getInstance().getStringOrDefault("channelId", channelId);
                adId = PreferenceCache.getInstance().getStringOrDefault("adId", adId);
                adFlag = PreferenceCache.getInstance().getStringOrDefault("adFlag", adFlag);
            }
        }
    }

    /**
     * Reopens and parses the assets properties file on every call; its name comes from a string
     * resource. A missing or empty key, an IOException or any other throwable all give
     * defaultValue.
     */
    private String readChannelProperty(String key, String defaultValue) {
        try (InputStream in = AppUtils.getContext().getAssets().open(AppUtils.getString(AppUtils.getResourceId("key_channel_info_file_name", "string")))) {
            Properties properties = new Properties();
            properties.load(in);

            String value = properties.getProperty(key);

            if (TextUtils.isEmpty(value)) return defaultValue;

            return value;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 读取失败时使用默认值
        }
        if (TextUtils.isEmpty(""))
            return defaultValue;
        return "";
    }

    /**
     * Compares names only in the top level of assets, using exact equality. An IOException while
     * listing gives false.
     */
    private boolean hasChannelInfoFile() {
        try {
            String[] files = AppUtils.getContext().getAssets().list("");
            for (String fileName : files)
                if (AppUtils.getString(AppUtils.getResourceId("key_channel_info_file_name", "string")).equals(fileName))
                    return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 单例模式获取实例
     * @return AppMetaInfo
     */
    public static AppMetaInfo getInstance() {
        // The first call runs initChannelInfo, which reads assets, resources and MCPTool data
        // through AppUtils.getContext().
        if (instance == null) {
            synchronized (AppMetaInfo.class) {
                if (instance == null) {
                    instance = new AppMetaInfo();
                }
            }
        }

        return instance;

    }

    /**
     * 获取版本号
     * @return 版本号
     */
    public String getVersionCode() {
        // The integer versionCode is turned into a string; the result is "" if the package lookup
        // fails.
        String versionCode = "";
        try {
            versionCode = AppUtils.getContext().getPackageManager().getPackageInfo(
                    AppUtils.getContext().getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public String getSdkVersion() {
        return AppUtils.sdkVersion;
    }

    /**
     * 获取Mac地址, 取不到或为 02:00:00:00:00:00 时返回 null
     * @return 获取Mac
     */
    public String getMacAddress() {
        // The address is trimmed. A null WifiInfo, a null address, or the fixed value
        // 02:00:00:00:00:00 all give null.
        String macAddress = null;
        WifiInfo wifiInfo;

        WifiManager wifiManager = (WifiManager) AppUtils.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {

            if ("02:00:00:00:00:00".equals(wifiInfo.getMacAddress().trim())) {
                macAddress = null;
            } else {
                macAddress = wifiInfo.getMacAddress().trim();
            }
        } else {
            macAddress = null;
        }

        return macAddress;
    }

    /**
     * 直接从Manifest.xml中获取AppId
     * @return AppId, 获取失败时为空串
     */
    public String getAppIdFromManifest() {
        // The meta-data key is read from the "app_id" string resource. If the application has no
        // meta-data bundle, the NullPointerException is caught by the Throwable branch and "" is
        // returned.
        String appId = "";
        try {
            PackageManager pm = AppUtils.getContext().getPackageManager();
            appId = pm.getApplicationInfo(
                    AppUtils.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString(AppUtils.getString(AppUtils.getResourceId("app_id", "string")), "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 元数据缺失等情况返回空串
        }
        return appId;
    }

    public String getScreenOrientation() {
        return getMetaData("FQScreenOrientation");
    }



    public String getAdId() { return adId; }

    public String getBuildType() { return getMetaData("FQBuildType"); }

    public String getUnitAdId() { return unitAdId; }

    public String getChannelId() { return channelId; }

    /**
     * Splits the MCPTool string on one separator resource, then takes the first segment that
     * contains the key anywhere in it and returns the text after the first pair separator. With
     * "," and ":" as separators, "k1:a,k2:b" and key "k2" give "b". If a segment has no pair
     * separator, indexOf returns -1 and the whole segment is returned.
     */
    private String findChannelValue(String channelKey, String defaultValue) {
        String result = defaultValue;

        String channelInfos = MCPTool.getChannelId(AppUtils.getContext(), null, "");

        String[] channelArr = channelInfos.split(AppUtils.getString(AppUtils.getResourceId("channel_info_separator", "string")));

        for (String channelInfo : channelArr) {
            if (channelInfo.contains(channelKey)) {
                result = channelInfo.substring(channelInfo.indexOf(AppUtils.getString(AppUtils.getResourceId("separator", "string"))) + 1);
                break;
            }
        }
        return result;
    }

    /**
     * 获取APP版本号
     * @return 版本号
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = AppUtils.getContext().getPackageManager().getPackageInfo(
                    AppUtils.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取Manifest中的meta-data
     * @param key 键
     * @return 值
     */
    public String getMetaData(String key) {
        // Returns "" when the package has no meta-data bundle, but returns null when the bundle
        // exists and the key is absent, because Bundle.getString gives null for missing keys.
        String metaData = "";
        try {
            PackageManager pm = AppUtils.getContext().getPackageManager();
            Bundle bundle = pm.getApplicationInfo(AppUtils.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) metaData = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData;
    }

    public String getAdFlag() {
        return adFlag;
    }
}
