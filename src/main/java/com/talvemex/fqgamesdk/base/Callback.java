package com.talvemex.fqgamesdk.base;

/**
 * A view receives its presenter through setPresenter.
 */
public interface Callback<T> {
    void setPresenter(T presenter);
}
