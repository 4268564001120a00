package com.talvemex.fqgamesdk.base;

public interface BasePresenter {
    // A presenter with nothing to start keeps this no-op.
    default void start() {
    }
}
