package cn.telvotec.service.api;

import cn.telvotec.service.model.AuthResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * The wallet server's eID calls: whether an app may use the user's eID, and the eID's digital id
 * (QR code) for the carrier's serial number.
 */
public interface EidApi {
    @GET("eid/apps/{appId}")
    Call<AuthResult> requestAuthCode(@Header("flowId") String flowId, @Path("appId") String appId);

    @GET("eid/qrcode/{carrierSn}")
    Call<AuthResult> getQrCode(@Header("flowId") String flowId, @Path("carrierSn") String carrierSn,
                               @Header("timeStamp") String timeStamp);
}
