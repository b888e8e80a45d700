package cn.telvotec.service.model;

import com.norlatix.common.http.BaseResponse;
import com.norlatix.eid.common.Eid_Configure;

import org.json.JSONObject;

/**
 * The server's answer to an eID authorisation or QR code request.
 */
public class AuthResult extends BaseResponse {
    public String mQrCode;

    @Override
    protected void doParse(JSONObject json) {
        mQrCode = json.optString(Eid_Configure.KEY_QRCODE);
    }
}
