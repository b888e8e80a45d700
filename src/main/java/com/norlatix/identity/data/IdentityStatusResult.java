package com.norlatix.identity.data;

import com.norlatix.common.http.BaseResponse;

import org.json.JSONObject;

/**
 * The server's identity status of the user: whether the identity is verified and, for a partner's
 * request, whether it matches the partner's data ("isMatch"), needs a manual review, and the
 * partner's response data.
 */
public class IdentityStatusResult extends BaseResponse {
    public boolean mIsIdVerified;
    public boolean mIsMatch;
    public boolean mNeedReview;
    public boolean mSkipSuccess;
    public String mProcessId;
    public String mResponseData;

    @Override
    protected void doParse(JSONObject json) {
        mIsIdVerified = json.optBoolean("isIdVerified");
        mIsMatch = json.optBoolean("isMatch");
        mNeedReview = json.optBoolean("needReview");
        mSkipSuccess = json.optBoolean("skipSuccess");
        mProcessId = json.optString("processId", null);
        mResponseData = json.optString("responseData", null);
    }
}
