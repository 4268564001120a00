// Stand-in for AppsFlyer's AppsFlyerConversionListener (com.appsflyer): the project passes none.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
