/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): an event of a running check, reported to the caller's callback.
 */
package com.baidu.idl.facelive.api.entity;

public class LivenessStatus {
    private String mEventName;
    private long mEventTime;
    private String mQualityRemind;
    private float mCurrentValue;
    private float mThresholdValue;

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    public void setQualityRemind(String qualityRemind) {
        mQualityRemind = qualityRemind;
    }

    public void setCurrentValue(float currentValue) {
        mCurrentValue = currentValue;
    }

    public void setThresholdValue(float thresholdValue) {
        mThresholdValue = thresholdValue;
    }
}
