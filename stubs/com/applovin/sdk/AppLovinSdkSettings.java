// Stand-in for AppLovin's AppLovinSdkSettings (com.applovin.sdk): keeps the muted flag set.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
