/*
 * Holds the tag that AnalyticsHelper writes its log lines under.
 */
package com.iap.common.constants;

public final class CommonConstants {
    public static final String TAG = "IapSdk";
}
