package com.talvemex.fqgamesdk.result;

/**
 * Told when an interstitial ad is closed.
 */
public interface OnAdInterListener {

    void onAdClose();
}
