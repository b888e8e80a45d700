package com.norlatix.wallet.model.identity;

import android.os.Bundle;

/**
 * What an identity verification checks: the person (name and ID number) for the process that
 * asked, and the caller's references.
 */
public class VerifyParams {
    public String mProcessId;
    public String mUserName;
    public String mIdCard;
    public String mFrom;
    public String mMiref;
    public String mRequestData;

    /** The parameters a page was opened with. */
    public static VerifyParams from(Bundle args) {
        VerifyParams params = new VerifyParams();
        params.mProcessId = args.getString("processId");
        params.mUserName = args.getString("userName");
        params.mIdCard = args.getString("idCard");
        params.mFrom = args.getString("from");
        params.mMiref = args.getString("miref");
        params.mRequestData = args.getString("requestData");
        return params;
    }
}
