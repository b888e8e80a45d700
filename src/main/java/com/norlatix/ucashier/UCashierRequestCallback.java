package com.norlatix.ucashier;

/**
 * T is the response type. onSuccess gets it on success, and onError gets it as data on failure.
 */
public interface UCashierRequestCallback<T> {
    /**
     * request 结束
     */
    void onComplete();

    /**
     * request 开始
     */
    void onStart();

    /**
     * request 成功
     */
    void onSuccess(T response);

    /**
     * request 失败
     */
    void onError(String msg, int errorCode, T data);
}
