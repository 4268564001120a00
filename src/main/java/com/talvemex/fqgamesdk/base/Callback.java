package com.talvemex.fqgamesdk.base;

/**
 * Single-method callback that receives one value of type T.
 */
public interface Callback<T> {
    void accept(T t);
}
