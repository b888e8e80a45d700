package com.norlatix.common.task;

import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.http.RequestCallback;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Sends wallet SDK calls; the answer reaches the callback on the main thread (see
 * com.norlatix.common.http.ApiFactory).
 */
public class TaskRunner {

    private TaskRunner() {
    }

    /** The callback may take a supertype of the call's answer (e.g. any BaseResponse). */
    @SuppressWarnings("unchecked")
    public static <T extends BaseResponse> void enqueue(Call<T> call, RequestCallback<? super T> callback) {
        // the callback only reads the answer as one of T's supertypes
        call.enqueue((Callback<T>) (Callback<?>) callback);
    }
}
