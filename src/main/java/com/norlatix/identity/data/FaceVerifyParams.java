package com.norlatix.identity.data;

import com.norlatix.common.http.BaseResponse;

import org.json.JSONObject;

/**
 * The parameters the face SDK is started with, as the server gives them for a face check.
 */
public class FaceVerifyParams extends BaseResponse {
    public String mPass;
    public String mPartnerId;
    public String mData;
    public String mSign;

    @Override
    protected void doParse(JSONObject json) {
        mPass = json.optString("pass", null);
        mPartnerId = json.optString("partnerId", null);
        mData = json.optString("data", null);
        mSign = json.optString("sign", null);
    }
}
