package com.norlatix.eid.common;

import android.content.Context;

import com.ixlano.eidapi.AbstractEidManager;
import com.ixlano.eidapi.EidManagers;
import com.ixlano.eidapi.SeIDInfo;
import com.ixlano.eidapi.SessionResult;

/**
 * The device's eID, through the eID library's manager: state, info, the carrier's serial number and
 * signing.
 */
public class EidInstance {
    private static EidInstance sInstance;

    private final AbstractEidManager mManager;
    private String mCarrierSn = "";

    private EidInstance(Context context) {
        mManager = EidManagers.get(context);
    }

    public static synchronized EidInstance getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EidInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isSupported() {
        return mManager.isSupporteID();
    }

    public int geteIDState() {
        return mManager.geteIDState();
    }

    public SeIDInfo geteIDInfo() {
        return mManager.geteIDInfo();
    }

    /** Reads the carrier's serial number from the eID info; "" when there is none. */
    public String geteIDcarrierSn() {
        SeIDInfo info = mManager.geteIDInfo();
        mCarrierSn = info != null && info.getIdCarrier() != null ? info.getIdCarrier() : "";
        return mCarrierSn;
    }

    /** The serial number geteIDcarrierSn last read. */
    public String getCarrierSn() {
        return mCarrierSn;
    }

    public SessionResult initSign(String origData) {
        return mManager.initSign(origData);
    }

    public String finishSign(long contextId, int authType) {
        return mManager.finishSign(contextId, authType);
    }
}
