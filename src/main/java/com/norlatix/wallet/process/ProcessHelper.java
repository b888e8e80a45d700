/*
 * Starts a pay process by posting a form-encoded request through a Retrofit interface built by
 * ApiFactory. Observables.subscribe runs the call and passes the resulting ProcessInfo, or the
 * failure, to the caller's RequestCallback.
 */
package com.norlatix.wallet.process;

import com.norlatix.common.data.Session;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.rx.Observables;
import com.norlatix.wallet.api.ProcessInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Starts a pay process on the server; its answer carries the process id.
 */
public class ProcessHelper {

    interface ProcessApi {
        @POST("api/process/start")
        @FormUrlEncoded
        Call<ProcessInfo> startProcess(
                @Field("userId") String userId,
                @Field("processType") String processType,
                @Field("extra") String extra);
    }

    public static void startProcess(Session session, String processType, String extra,
            RequestCallback<ProcessInfo> callback) {
        // The user id is read from the session when the call is made; processType and extra are
        // sent as given.
        Observables.subscribe(ApiFactory.create(ProcessApi.class)
                .startProcess(session.getUserId(), processType, extra), callback);
    }
}
