/*
 * Hands a wallet SDK call and its callback straight to TaskRunner.enqueue, so the answer reaches
 * the callback on the main thread like any other call.
 */
package com.norlatix.common.task;

import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.http.RequestCallback;

import retrofit2.Call;

/**
 * The face-verify calls' name for {@link TaskRunner#enqueue}.
 */
public class TaskUtils {

    private TaskUtils() {
    }

    public static <T extends BaseResponse> void execute(Call<T> call, RequestCallback<? super T> callback) {
        TaskRunner.enqueue(call, callback);
    }
}
