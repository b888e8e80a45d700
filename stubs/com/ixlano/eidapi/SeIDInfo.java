/*
 * Stands in for the eID SE library (com.ixlano.eidapi): what the eID applet on the secure element
 * tells about itself.
 */
package com.ixlano.eidapi;

public class SeIDInfo {
    private final String mIdCarrier;
    private final String mIssuerOrg;
    private final String mCarrierType;
    private final String mCosVersion;
    private final String mFwVersion;
    private final String mDeveloper;
    private final String mAppletVersion;

    public SeIDInfo(String idCarrier, String issuerOrg, String carrierType, String cosVersion,
                    String fwVersion, String developer, String appletVersion) {
        mIdCarrier = idCarrier;
        mIssuerOrg = issuerOrg;
        mCarrierType = carrierType;
        mCosVersion = cosVersion;
        mFwVersion = fwVersion;
        mDeveloper = developer;
        mAppletVersion = appletVersion;
    }

    public String getIdCarrier() {
        return mIdCarrier;
    }

    public String getIssuerOrg() {
        return mIssuerOrg;
    }

    public String getCarrierType() {
        return mCarrierType;
    }

    public String getCosVersion() {
        return mCosVersion;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public String getDeveloper() {
        return mDeveloper;
    }

    public String getAppletVersion() {
        return mAppletVersion;
    }
}
