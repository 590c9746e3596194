package com.nortavo.taodianke.network;

public interface ResultCallback<T> {
    /**
     * onError receives a message and its Throwable instead of a result of type T.
     */
    void onError(String content, Throwable throwable);
    void onSuccess(T result);
}
