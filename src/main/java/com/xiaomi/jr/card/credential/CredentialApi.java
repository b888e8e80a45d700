/*
 * Declares the Retrofit endpoints for credentials: listing, fetching, adding, editing and deleting
 * them, setting a default, and uploading front and back images for parsing. Each call returns a
 * Call that wraps an ApiResponse, whose payload type differs per endpoint. Get, list, add, edit
 * and upload send a token in the X-Mifi-Token header. Delete and updateDefault send no token
 * header. Paths are relative, so they resolve against the Retrofit instance's base URL.
 */
package com.xiaomi.jr.card.credential;

import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.model.CardSummaryRecord;
import com.xiaomi.jr.http.model.ApiResponse;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface CredentialApi {
    /**
     * The CODE_* constants are named only by their numeric values, and their meaning is not stated
     * here. ID_CARD_TYPE and OTHER_CARD_TYPE hold the two card-type strings.
     */
    public static final int CODE_0 = 0;

    public static final int CODE_101 = 101;

    public static final int CODE_102 = 102;

    public static final int CODE_200 = 200;

    public static final int CODE_201 = 201;

    public static final int CODE_202 = 202;

    public static final int CODE_300 = 300;

    public static final int CODE_301 = 301;

    public static final int CODE_401 = 401;

    public static final int CODE_402 = 402;

    public static final int CODE_501 = 501;

    public static final int CODE_601 = 601;

    public static final int CODE_602 = 602;

    public static final int CODE_701 = 701;

    public static final int CODE_4000001 = 4000001;

    public static final int CODE_4000004 = 4000004;

    public static final int CODE_8000001 = 8000001;

    public static final int CODE_8000002 = 8000002;

    public static final int CODE_8000003 = 8000003;

    public static final int CODE_8000004 = 8000004;

    public static final int CODE_8000005 = 8000005;

    public static final String ID_CARD_TYPE = "id_card";

    public static final String OTHER_CARD_TYPE = "other";

    /**
     * Sends the id as a query parameter on a GET request, with no token header.
     */
    @GET("cf/app/credential/delete")
    Call<ApiResponse<Boolean>> deleteCredential(@Query("id") String id);

    @GET("cf/app/credential/get")
    Call<ApiResponse<CardSummaryRecord>> getCredential(@Header("X-Mifi-Token") String token, @Query("id") String id);

    @GET("cf/app/credential/list")
    Call<ApiResponse<List<CardSummary>>> getCredentialList(@Header("X-Mifi-Token") String token);

    /**
     * Sends a multipart POST. The file parts go in the untyped list, and the comment info,
     * credential type and channel go as named string parts.
     */
    @Multipart
    @POST("cf/app/credential/add")
    Call<ApiResponse<CardSummary>> addCredential(@Header("X-Mifi-Token") String token, @Part("commentInfo") String commentInfo, @Part List<MultipartBody.Part> parts, @Part("credentialType") String credentialType, @Part("channel") String channel);

    /**
     * Sends a form-encoded POST in which idList is one string field, not a repeated field, and
     * status is sent as a boolean field.
     */
    @FormUrlEncoded
    @POST("cf/app/credential/updateDefault")
    Call<ApiResponse<Boolean>> setDefaultCredential(@Field("idList") String idList, @Field("status") boolean status);

    /**
     * Sends the same parts as addCredential plus the id part of the credential being edited.
     */
    @Multipart
    @POST("cf/app/credential/edit")
    Call<ApiResponse<CardSummary>> editCredential(@Header("X-Mifi-Token") String token, @Part("id") String id, @Part("commentInfo") String commentInfo, @Part List<MultipartBody.Part> parts, @Part("credentialType") String credentialType, @Part("channel") String channel);

    /**
     * Posts the front and back images as two separate parts; the response payload is a String.
     */
    @Multipart
    @POST("cf/app/credential/parseCredential")
    Call<ApiResponse<String>> uploadCardImages(@Header("X-Mifi-Token") String token, @Part MultipartBody.Part frontImage, @Part MultipartBody.Part backImage);
}
