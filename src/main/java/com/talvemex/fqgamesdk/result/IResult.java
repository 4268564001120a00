package com.talvemex.fqgamesdk.result;

/**
 * The game's callback for an SDK call's result.
 */
public interface IResult<T> {

    void onSuccess(T result);

    void onFail(String error);
}
