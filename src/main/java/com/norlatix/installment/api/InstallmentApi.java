/*
 * Declares Retrofit calls for the installment flow: creating an installment order, uploading the
 * chosen pay type and term, and querying agreements. Each is a form-encoded POST to a path
 * resolved against the Retrofit base URL. Responses are parsed into InstallmentOrderInfo,
 * BaseResponse and InstallmentAgreements.
 */
package com.norlatix.installment.api;

import com.norlatix.common.http.BaseResponse;
import com.norlatix.installment.model.InstallmentAgreements;
import com.norlatix.installment.model.InstallmentOrderInfo;
import com.xiaomi.jr.http.RequestOption;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InstallmentApi {

    @POST("api/credit/installment/create")
    @RequestOption
    @FormUrlEncoded
    Call<InstallmentOrderInfo> createInstallment(
            @Field("processId") String processId,
            @Field("order") String order,
            @Field("ip") String ip,
            @Field("mac") String mac);

    /**
     * Sends the user's choice back for the order identified by processId. The chosen term count
     * goes as the int field "term".
     */
    @POST("api/credit/installment/upload")
    @FormUrlEncoded
    Call<BaseResponse> uploadInstallment(
            @Field("payType") String payType,
            @Field("term") int term,
            @Field("processId") String processId,
            @Field("bankId") String bankId,
            @Field("bindId") String bindId,
            @Field("couponId") String couponId);

    /**
     * Request for the agreements that apply to the chosen bank, binding and number of
     * installments. The result's getAgreementIds gives the joined id string.
     */
    @POST("api/credit/installment/agreements")
    @RequestOption
    @FormUrlEncoded
    Call<InstallmentAgreements> queryAgreements(
            @Field("processId") String processId,
            @Field("bankId") String bankId,
            @Field("bindId") String bindId,
            @Field("installNum") int installNum);
}
