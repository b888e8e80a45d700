package com.norlatix.ucashier;

/**
 * 支付回调。
 */
public interface UPayCallback {

    /**
     * 支付成功时回调。
     *
     * @param data 支付结果。
     */
    void onSuccess(String data);

    /**
     * 支付失败时回调。
     *
     * @param errorCode 错误码。
     * @param errDesc   错误原因。
     */
    void onError(int errorCode, String errDesc);
}
