package com.norlatix.identity.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The identity verifier's answer ("verifyResult"): a JSON object whose "errcode" (0: verified)
 * and "errDesc" tell how the verification ended.
 */
public class VerifyResponse {
    private int mErrorCode;
    private String mErrorDesc;

    /** The answer, or null when there is none or it is not such an object. */
    public static VerifyResponse parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            VerifyResponse response = new VerifyResponse();
            response.mErrorCode = object.getInt("errcode");
            response.mErrorDesc = object.optString("errDesc");
            return response;
        } catch (JSONException e) {
            return null;
        }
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
}
