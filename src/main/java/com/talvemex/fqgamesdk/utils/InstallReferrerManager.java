/*
 * Wraps the Play install referrer client behind a lazily built singleton. init opens a connection
 * on the application context and logs the referrer string or the failure. It then runs a
 * completion that posts the caller's callback to the activity's UI thread and ends the connection.
 * The once-only guard lives in the completion built for each init call, so a second init call gets
 * its own client and its own callback.
 */
package com.talvemex.fqgamesdk.utils;

import android.app.Activity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Reads the Play install referrer once per init and then lets init go on. The callback runs
 * exactly once, on the UI thread, whatever the outcome (no Play Store, error, disconnect).
 */
public class InstallReferrerManager {
    private static final String TAG = "InstallReferrerManager";
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile InstallReferrerManager instance;

    private InstallReferrerManager() {
    }

    public static InstallReferrerManager getInstance() {
        if (instance == null) {
            synchronized (InstallReferrerManager.class) {
                if (instance == null) {
                    instance = new InstallReferrerManager();
                }
            }
        }
        return instance;
    }

    public void init(final Activity activity, final InstallCallback callback) {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(activity.getApplicationContext()).build();
        final Runnable complete = new Runnable() {
            private boolean done = false;

            @Override
            public synchronized void run() {
                if (done) {
                    return;
                }
                done = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
                try {
                    // When run is already on the UI thread, runOnUiThread calls the callback at
                    // once, so it can run before the connection is ended.
                    client.endConnection();
                } catch (Exception e) {
                    Logger.error(TAG, "install referrer end failed: " + e);
                }
            }
        };
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            // getInstallReferrer declares RemoteException, so a failed read is
                            // logged and init still completes.
                            Logger.info(TAG, "install referrer: " + client.getInstallReferrer().getInstallReferrer());
                        } catch (Exception e) {
                            Logger.error(TAG, "read install referrer failed: " + e);
                        }
                    } else {
                        Logger.error(TAG, "install referrer setup finished: " + responseCode);
                    }
                    complete.run();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    Logger.error(TAG, "install referrer service disconnected");
                    complete.run();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "install referrer start failed: " + e);
            complete.run();
        }
    }

    public interface InstallCallback {
        void onComplete();
    }
}
