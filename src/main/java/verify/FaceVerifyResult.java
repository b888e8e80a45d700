package verify;

/**
 * The face SDK's result of a face check, as it is uploaded to the server.
 */
public class FaceVerifyResult {
    public int code;
    public String desc;
    public String partnerId;
    public String data;
    public String pass;
    public String sign;
}
