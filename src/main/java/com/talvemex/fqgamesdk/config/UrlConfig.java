/*
 * Chooses the server base URL and the web page URL once, in a static initializer, from the build
 * type and screen orientation reported by AppMetaInfo, then logs both. The web URLs are format
 * templates with one %s slot, and every field here is plain mutable static state that any code can
 * read.
 */
package com.talvemex.fqgamesdk.config;

import com.talvemex.fqgamesdk.utils.AppMetaInfo;
import com.talvemex.fqgamesdk.utils.Logger;

public class UrlConfig {

    /**
     * Must stay above the static block: static initializers run in text order, so this value has
     * to be set before the block below compares it.
     */
    public static String screenOrientation = AppMetaInfo.getInstance().getScreenOrientation();

    public static String baseUrl;//请求地址

    public static String webUrl;

    public static  String emailPwdUrl;

    public static String environment;



    static {
        environment = AppMetaInfo.getInstance().getBuildType();
        String portraitUrl = "https://app.sdk-vendor.example/hy/portrait/%s/userinfo.html";
        // Only four build types are handled; any other value leaves baseUrl and webUrl null, and
        // the log lines then print null.
        switch (environment){
            case "DEBUG_FU":
                baseUrl = "https://dev-test.tunnel.example/";
                // The orientation must equal LANDSCAPE exactly; any other value, lower case
                // included, selects the portrait page.
                if(screenOrientation.equals("LANDSCAPE")){
                    webUrl = "https://app.sdk-vendor.example/float/redpack/landscapeFu/redpack_userinfo.html";
                }else{
                    webUrl = "https://app.sdk-vendor.example/float/redpack/portraitFu/redpack_userinfo.html";
                }
                webUrl = screenOrientation.equals("LANDSCAPE")?"http://192.168.0.105:8085/hy/landscape/%s/redpack_userinfo.html":portraitUrl;

                break;
            case "DEBUG_TEST":
                baseUrl = "https://ta.sdk-vendor.example/";
                if(screenOrientation.equals("LANDSCAPE")){
                    webUrl = "https://app.sdk-vendor.example/float/redpack/landscapeTest/redpack_userinfo.html";
                }else{
                    webUrl = "https://app.sdk-vendor.example/float/redpack/portraitTest/redpack_userinfo.html";
                }
                break;
            case "DEBUG_LOCAL":
                baseUrl = "https://fapp.sdk-vendor.example/";
                webUrl = screenOrientation.equals("LANDSCAPE")?"http://192.168.0.105:8085/hy/landscape/%s/userinfo.html":portraitUrl;
                break;
            case "RELEASE":
                baseUrl = "https://sdk.game-host.example/";
                // Built from baseUrl, so baseUrl must be assigned first; a portrait release build
                // gets the float/portrait userinfo page on the same host.
                webUrl = screenOrientation.equals("LANDSCAPE")?baseUrl+"float/landscape/%s/userinfo4.html":baseUrl+"float/portrait/%s/userinfo.html";
                // Only RELEASE sets emailPwdUrl; every other build type leaves it null.
                emailPwdUrl = baseUrl+"float/landscape/%s/emailPwd.html";
                break;
        }
        Logger.info("FQSDK_LOG","BASE_URL:"+baseUrl);
        Logger.info("FQSDK_LOG","WEB_URL:"+webUrl);
    }
}
