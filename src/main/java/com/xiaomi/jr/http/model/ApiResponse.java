package com.xiaomi.jr.http.model;

/**
 * The app server's answer envelope: whether the call succeeded, its code and message, and the
 * data.
 */
public class ApiResponse<T> {
    private boolean success;
    private int code;
    private String message;
    private String error;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error != null ? error : message;
    }

    public T getData() {
        return data;
    }
}
