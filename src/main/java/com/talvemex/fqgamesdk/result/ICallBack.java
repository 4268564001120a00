package com.talvemex.fqgamesdk.result;

/**
 * The SDK's internal callback for a flow's result; FqGameHandler forwards it to the game.
 */
public interface ICallBack<T> {

    void onSuccess(T result);

    void onFail(String error);
}
