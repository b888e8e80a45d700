/*
 * Shapes a liveness status report as plain mutable data: the app id, device and client fields, a
 * video-record value and a plan type, then a list of events. Each event has a name, a string
 * value, a long time and a list of tag holders, each wrapping one raw HashMap. Nothing here fills,
 * validates or serializes the report. All fields are public, and the setters store references as
 * given.
 */
package com.baidu.idl.face.api.model;

import com.mifi.apm.trace.core.ApmTrace;

import java.util.HashMap;
import java.util.List;

public class LivenessStatus {

    public String appId;

    public String brand;

    /**
     * Null until set; the list order is whatever the caller supplies.
     */
    public List<StatusBodyBean> eventBody;

    public String os;

    public String ov;

    public String planType;

    public String processId;

    public String ua;

    /**
     * An int whose values are not interpreted here.
     */
    public int videoRecord;

    public String getAppId() {
        return appId;
    }

    public String getBrand() {
        return brand;
    }

    public List<StatusBodyBean> getEventBody() {
        return eventBody;
    }

    public String getOs() {
        return os;
    }

    public String getOv() {
        return ov;
    }

    public String getPlanType() {
        return planType;
    }

    public String getProcessId() {
        return processId;
    }

    public String getUa() {
        return ua;
    }

    public int getVideoRecord() {
        return videoRecord;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setEventBody(List<StatusBodyBean> eventBody) {
        this.eventBody = eventBody;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setVideoRecord(int videoRecord) {
        this.videoRecord = videoRecord;
    }

    /**
     * One event; eventValue is a string whatever kind of event it is.
     */
    public static class StatusBodyBean {

        public String eventName;

        public List<StatusTagsBean> eventTags;

        /**
         * A long with no unit fixed here.
         */
        public long eventTime;

        public String eventValue;

        public String getEventName() {
            return eventName;
        }

        public List<StatusTagsBean> getEventTags() {
            return eventTags;
        }

        public long getEventTime() {
            return eventTime;
        }

        public String getEventValue() {
            return eventValue;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setEventTags(List<StatusTagsBean> eventTags) {
            this.eventTags = eventTags;
        }

        public void setEventTime(long eventTime) {
            this.eventTime = eventTime;
        }

        public void setEventValue(String eventValue) {
            this.eventValue = eventValue;
        }

        public static class StatusTagsBean {

            /**
             * A raw HashMap, so keys and values of any type compile and readers must cast what
             * they take out.
             */
            public HashMap eventTags;

            /**
             * Starts with an empty map, so getEventTags returns non-null until setEventTags is
             * given null; the ApmTrace pair brackets only this allocation.
             */
            public StatusTagsBean() {
                ApmTrace.enter(67382);
                this.eventTags = new HashMap();
                ApmTrace.exit(67382);
            }

            public HashMap getEventTags() {
                return this.eventTags;
            }

            /**
             * Replaces the map reference; entries in the old map stay with whoever still holds it.
             */
            public void setEventTags(HashMap eventTags) {
                this.eventTags = eventTags;
            }
        }

    }
}
