/*
 * A Retrofit call that fetches function settings data, with the Cache-Control header value and the
 * request tag both given by the caller.
 */
package com.xiaomi.jr.app.settings.function;

import com.xiaomi.jr.http.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Tag;

public interface FunctionSettingsService {
    @GET
    Call<ApiResponse<FunctionSettingsData>> fetchFunctionSettings(@Header("Cache-Control") String cacheControl, @Tag String tag);
}
