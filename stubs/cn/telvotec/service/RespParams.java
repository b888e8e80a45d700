/*
 * Stands in for the eID framework's answer type (cn.telvotec.service): a result code (0 success)
 * and a message, JSON on success.
 */
package cn.telvotec.service;

public class RespParams {
    private long mResultCode;
    private String mResultMessage;

    public long getResultCode() {
        return mResultCode;
    }

    public void setResultCode(long resultCode) {
        mResultCode = resultCode;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    public void setResultMessage(String resultMessage) {
        mResultMessage = resultMessage;
    }
}
