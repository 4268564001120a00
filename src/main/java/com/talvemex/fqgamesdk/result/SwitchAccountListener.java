package com.talvemex.fqgamesdk.result;

/**
 * Told when the player logs out to switch account.
 */
public interface SwitchAccountListener {

    void onLogout();
}
