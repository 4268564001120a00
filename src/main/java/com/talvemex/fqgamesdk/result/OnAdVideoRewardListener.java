package com.talvemex.fqgamesdk.result;

/**
 * Told when a rewarded video is closed after its reward, or could not be shown.
 */
public interface OnAdVideoRewardListener {

    void onAdVideoCloseAndReward();

    void onAdVideoShowFailed();
}
