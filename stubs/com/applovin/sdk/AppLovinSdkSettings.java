// Stand-in for AppLovin's AppLovinSdkSettings (com.applovin.sdk): takes the muted flag.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setMuted(boolean muted) {
    }
}
