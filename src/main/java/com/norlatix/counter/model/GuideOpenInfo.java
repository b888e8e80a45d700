package com.norlatix.counter.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The server's offer to turn on a pay method (such as fingerprint pay) after this payment, with the
 * protocol the user accepts for it.
 */
public class GuideOpenInfo implements Serializable {
    public String mGuidePayType;

    public String mProtocolTitle;

    public String mProtocolUrl;

    /**
     * Null when the answer offers nothing.
     */
    public static GuideOpenInfo fromJson(JSONObject json) {
        String guidePayType = json.optString("guidePayType");
        if (TextUtils.isEmpty(guidePayType)) {
            return null;
        }
        GuideOpenInfo info = new GuideOpenInfo();
        info.mGuidePayType = guidePayType;
        info.mProtocolTitle = json.optString("protocolTitle");
        info.mProtocolUrl = json.optString("protocolUrl");
        return info;
    }

    public boolean isFingerprintGuide() {
        return TextUtils.equals(mGuidePayType, "FINGERPRINT");
    }
}
