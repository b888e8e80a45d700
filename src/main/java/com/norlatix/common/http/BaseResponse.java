package com.norlatix.common.http;

import com.norlatix.common.exception.PaymentException;

import org.json.JSONObject;

/**
 * A server answer of the wallet SDK: a JSON object whose "errcode" (0 or absent: success) and
 * "errDesc" are the result, and whose other fields are the content a subclass reads in
 * {@link #doParse}.
 */
public class BaseResponse {
    static final String KEY_ERROR_CODE = "errcode";
    static final String KEY_ERROR_DESC = "errDesc";

    private int mErrorCode;
    private String mErrorDesc;

    /** Reads the result fields, then the content. */
    final void parse(JSONObject json) throws PaymentException {
        mErrorCode = json.optInt(KEY_ERROR_CODE, 0);
        mErrorDesc = json.optString(KEY_ERROR_DESC, "");
        doParse(json);
    }

    /** Reads the content of the answer; the result fields are already read. */
    protected void doParse(JSONObject json) throws PaymentException {
    }

    public boolean isSuccess() {
        return mErrorCode == 0;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    /** The server's message; same as {@link #getErrorDesc()}. */
    public String getMessage() {
        return mErrorDesc;
    }
}
