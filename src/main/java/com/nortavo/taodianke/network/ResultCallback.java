package com.nortavo.taodianke.network;

public interface ResultCallback<T> {
    /**
     * onError receives the reply's code and a Throwable carrying its message instead of a result of type T.
     */
    void onError(String code, Throwable throwable);
    void onSuccess(T result);
}
