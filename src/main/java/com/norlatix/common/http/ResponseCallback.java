package com.norlatix.common.http;

import android.content.Context;

/**
 * A {@link RequestCallback} for any {@link BaseResponse}; the name the identity provider uses.
 */
public class ResponseCallback extends RequestCallback<BaseResponse> {

    public ResponseCallback(Context context) {
        super(context);
    }
}
