package com.xiaomi.jr.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply envelope: a success flag, a result code, an error text and the payload.
 */
public class ApiResult<T> {

    @SerializedName("success")
    private boolean success;

    @SerializedName("code")
    private int code;

    @SerializedName(value = "error", alternate = {"message"})
    private String error;

    @SerializedName(value = "value", alternate = {"data"})
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
