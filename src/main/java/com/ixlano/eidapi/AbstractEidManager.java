package com.ixlano.eidapi;

public abstract class AbstractEidManager {

    /**
     * it's used to get the version.
     */
    public abstract int getVersion();

    /**
     * it's used to see whether eID is supported
     */
    public abstract boolean isSupporteID();

    /**
     * get the current state of EID.
     */
    public abstract int geteIDState();

    /**
     * Send a command and get the response.
     *
     * @param apdu      Command
     * @param flgSE     SE flag
     */
    public abstract String processCommand(byte[] apdu, int flgSE);

    public abstract String applyeIDCertificate();

    public abstract boolean haseIDCertificate();

    public abstract SeIDInfo geteIDInfo();

    /**
     * @param tmpID temporary ID
     */
    public abstract String geteIDSecureIDData(String tmpID);

    /**
     *  get the desensitized ID data
     */
    public abstract String geteIDDesensitizedIDData(final int version);

    /**
     * @param flgSE SE flag
     */
    public abstract boolean clear(int flgSE);

    /**
     *  get the id card information.
     */
    public abstract SeIDIDCard geteIDIDCard(int pictureType);

    public abstract String getRandomData();

    public abstract String getSecureFaceData();

    /**
     * These are instance fields, not static, so they are read through an instance. They are the
     * pictureType values: 4 jpeg, 3 png, 2 bmp, 1 yuv.
     */
    public final int JPEG_PICTURE = 4, PNG_PICTURE = 3, BMP_PICTURE = 2, YUV_PICTURE = 1;

    public abstract String getSecureFaceData(byte[] extraData);

    /**
     *
     * @param pictureType jpeg, png, bmp or yuv
     */
    public abstract String getSecureFaceData(byte[] extraData, int pictureType);

    /**
     * Also instance fields. They are the authType values for finishSign: 1 fingerprint, 2 account.
     */
    public final int FINGERPRINT_AUTH = 1, ACCOUNT_AUTH = 2;

    public abstract SessionResult initSign(String origData);

    public abstract int confirmByTui(long contextId);

    /**
     *
     * @param authType   1: fingerprint authentication, 2: account authentication
     */
    public abstract String finishSign(long contextId, int authType);

    /**
     * These overloads add user name bytes and a display message resource id to the same contextId.
     */
    public abstract String finishSign(long contextId, int authType, byte[] userName);

    public abstract String finishSign(long contextId, int authType, byte[] userName, int displayMsgResID);

    public abstract boolean abortSign(long contextId);

    public abstract String installeIDCertificate(final String flag);
}
