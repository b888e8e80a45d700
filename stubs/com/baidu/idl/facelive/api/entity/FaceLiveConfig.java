/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the settings of the liveness screens.
 */
package com.baidu.idl.facelive.api.entity;

public class FaceLiveConfig {
    private String mLivenessLanguage = "ZH_CN";
    private String mName;
    private String mIdcardNumber;
    private final LivenessValueModel mLivenessValueModel = new LivenessValueModel();

    public static class LivenessValueModel {
        /** The lowest liveness score that passes. */
        public float livenessScore = 0.8f;
    }

    /** The screens' language: "ZH_CN" or "EN". */
    public String isLivenessLanguage() {
        return mLivenessLanguage;
    }

    public void setLivenessLanguage(String language) {
        mLivenessLanguage = language;
    }

    public boolean isSound() {
        return true;
    }

    public boolean isShowLanguageSwitch() {
        return false;
    }

    public boolean isShowTimeoutDialog() {
        return true;
    }

    public LivenessValueModel getLivenessValueModel() {
        return mLivenessValueModel;
    }

    /** The name shown on the screen, of the person to be checked. */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIdcardNumber() {
        return mIdcardNumber;
    }

    public void setIdcardNumber(String idcardNumber) {
        mIdcardNumber = idcardNumber;
    }
}
