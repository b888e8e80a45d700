package com.xiaomi.jr.verification.api;

import com.xiaomi.jr.common.model.ApiResult;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The verification calls on the app's backend.
 */
public interface VerifyService {
    /** The system verification tries left. */
    @GET("api/verify/count")
    Call<ApiResult<Integer>> getVerifyCount();

    @Multipart
    @POST("api/verify/system")
    Call<ApiResult<Integer>> submitSystemVerify(@Part("deviceId") String deviceId,
            @Part("clientInfo") String clientInfo, @Part MultipartBody.Part photo,
            @Part("extra") String extra);

    @Multipart
    @POST("api/verify/manual")
    Call<ApiResult<Integer>> submitManualVerify(@Part("deviceId") String deviceId,
            @Part("longitude") double longitude, @Part("latitude") double latitude,
            @Part("clientInfo") String clientInfo, @Part MultipartBody.Part photo,
            @Part("extra") String extra);
}
