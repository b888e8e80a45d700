package com.norlatix.common.http;

import android.content.Context;

import com.norlatix.common.exception.PaymentException;
import com.norlatix.common.utils.LogUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the answer of a wallet SDK call (on the main thread, see {@link ApiFactory}):
 * {@link #handleSuccess} with a successful answer, {@link #handleError} with the server's error
 * code and description, the HTTP status of a failed request, {@link #ERROR_NETWORK} when no answer
 * came or {@link #ERROR_PARSE} when it could not be read.
 */
public class RequestCallback<T extends BaseResponse> implements Callback<T> {
    private static final String TAG = "RequestCallback";

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    /** {@code context} is the one the request is made for. */
    public RequestCallback(Context context) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            handleError(response.code(), response.message(), null);
        } else if (!body.isSuccess()) {
            handleError(body.getErrorCode(), body.getErrorDesc(), null);
        } else {
            handleSuccess(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // the converter hands a content that can't be read over as an IOException around it
        Throwable cause = t instanceof IOException && t.getCause() instanceof PaymentException
                ? t.getCause() : t;
        handleError(cause instanceof PaymentException ? ERROR_PARSE : ERROR_NETWORK,
                String.valueOf(cause.getMessage()), cause);
    }

    protected void handleSuccess(T response) {
    }

    protected void handleError(int errorCode, String errorDesc, Throwable throwable) {
        LogUtils.log(TAG, "request failed, code: " + errorCode + ", desc: " + errorDesc, throwable);
    }
}
