// Stand-in for Adjust's OnEventTrackingSucceededListener (com.adjust.sdk).
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
