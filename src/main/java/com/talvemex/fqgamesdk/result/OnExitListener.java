package com.talvemex.fqgamesdk.result;

/**
 * Told when the player confirms leaving the game.
 */
public interface OnExitListener {

    void onExit();
}
