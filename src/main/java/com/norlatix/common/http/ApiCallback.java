package com.norlatix.common.http;

import android.content.Context;

/**
 * The name the face-verify calls use for {@link RequestCallback}.
 */
public class ApiCallback<T extends BaseResponse> extends RequestCallback<T> {

    public ApiCallback(Context context) {
        super(context);
    }
}
