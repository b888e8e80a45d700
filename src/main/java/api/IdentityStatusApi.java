package api;

import com.norlatix.common.http.ApiResponse;
import com.norlatix.identity.data.FaceVerifyParams;
import com.norlatix.identity.data.IdentityStatusResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The identity calls of the wallet server.
 */
public interface IdentityStatusApi {

    /** The signed-in user's identity status; the caller's package and signature come along. */
    @GET("api/identity/status")
    Call<IdentityStatusResult> getIdentityStatus(@Query("packageName") String packageName,
            @Query("packageSign") String packageSign, @Query("miref") String miref);

    /** The identity status of the user for a partner's request. */
    @GET("api/identity/partner/status")
    Call<IdentityStatusResult> getPartnerIdentityStatus(@Query("requestData") String requestData,
            @Query("miref") String miref);

    /** Hands in the result of an identity verification of the process. */
    @FormUrlEncoded
    @POST("api/identity/verify")
    Call<IdentityStatusResult> submitVerifyResult(@Field("processId") String processId,
            @Field("verifyResult") String verifyResult);

    @FormUrlEncoded
    @POST("api/identity/face/params")
    Call<FaceVerifyParams> queryFaceVerifyParams(@Field("token") String token, @Field("partnerId") String partnerId,
            @Field("data") String bizData, @Field("sign") String sign, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/identity/face/result")
    Call<ApiResponse> uploadFaceVerifyResult(@Field("token") String token, @Field("code") int code,
            @Field("desc") String desc, @Field("partnerId") String partnerId, @Field("data") String data,
            @Field("pass") String pass, @Field("sign") String sign);
}
