/*
 * Carries a server liveness result as plain mutable data: a log id and a list of result entries,
 * each holding a list of per-app configuration records. Nothing here parses or checks the data.
 * Callers fill it through the public fields or the setters, and every list and nested object is
 * stored and returned as the same reference, so a change made through one holder is seen by all of
 * them.
 */
package com.baidu.idl.face.api.model;

import java.util.List;

import org.json.JSONObject;

public class LivenessByServerResult {

    /**
     * Public like every field here, so it can be set directly, bypassing the setter; it is null
     * until set.
     */
    public List<ResultBean> resultBeans;
    public String logid;

    /**
     * The accessor pair is named after an event body but reads and writes resultBeans; no other
     * field backs it.
     */
    public List<ResultBean> getEventBody() {
        return resultBeans;
    }

    public String getLogid() {
        return logid;
    }

    public void setEventBody(List<ResultBean> resultBeans) {
        this.resultBeans = resultBeans;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    /**
     * One result entry, whose only content is its list of app configurations.
     */
    public static class ResultBean {

        /**
         * May hold several configurations; nothing here picks one or guarantees the list is
         * non-null or non-empty.
         */
        public List<AppconfigBean> appConfig;

        public List<AppconfigBean> getAppConfig() {
            return appConfig;
        }

        public void setAppConfig(List<AppconfigBean> appConfig) {
            this.appConfig = appConfig;
        }

        /**
         * Per-app settings that repeat every key CloudConfig parses, from appId through
         * localConfiguration, and add the package name, match source, OCR, homepage, quality level
         * and realtime values; no code here copies one into the other.
         */
        public static class AppconfigBean {

            public String appId;
            public String matchSource;
            /**
             * The Android identifiers are stored as given; nothing here compares them with the
             * running app.
             */
            public String androidMd5;
            public String androidPackName;
            /**
             * useOCR and useResultPage are ints while useHomepage is a boolean; the meaning of the
             * numeric values is not set here.
             */
            public int useOCR;
            public boolean useHomepage;
            public int useResultPage;
            public boolean displayTimeoutPopup;
            public boolean useBuryingPoint;
            public boolean localConfiguration;
            public int timeoutLimit;
            public boolean useColorLiveness;
            public int collectionQualityLevel;
            /**
             * The two JSON objects are kept raw, with their inner keys left unread.
             */
            public JSONObject saveMedia;
            public boolean realtime;
            public JSONObject actionLiveness;


            public String getAndroidPackName() {
                return androidPackName;
            }

            public void setAndroidPackName(String androidPackName) {
                this.androidPackName = androidPackName;
            }

            /**
             * The level is stored as given; no range is enforced.
             */
            public int getCollectionQualityLevel() {
                return collectionQualityLevel;
            }

            public void setCollectionQualityLevel(int collectionQualityLevel) {
                this.collectionQualityLevel = collectionQualityLevel;
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getMatchSource() {
                return matchSource;
            }

            public void setMatchSource(String matchSource) {
                this.matchSource = matchSource;
            }

            public int getUseOCR() {
                return useOCR;
            }

            public void setUseOCR(int useOCR) {
                this.useOCR = useOCR;
            }

            public boolean getUseHomepage() {
                return useHomepage;
            }

            public void setUseHomepage(boolean useHomepage) {
                this.useHomepage = useHomepage;
            }

            public int getUseResultPage() {
                return useResultPage;
            }

            public void setUseResultPage(int useResultPage) {
                this.useResultPage = useResultPage;
            }

            public boolean getDisplayTimeoutPopup() {
                return displayTimeoutPopup;
            }

            public void setDisplayTimeoutPopup(boolean displayTimeoutPopup) {
                this.displayTimeoutPopup = displayTimeoutPopup;
            }

            public boolean getUseBuryingPoint() {
                return useBuryingPoint;
            }

            public void setUseBuryingPoint(boolean useBuryingPoint) {
                this.useBuryingPoint = useBuryingPoint;
            }

            public boolean getLocalConfiguration() {
                return localConfiguration;
            }

            public void setLocalConfiguration(boolean localConfiguration) {
                this.localConfiguration = localConfiguration;
            }

            public int getTimeoutLimit() {
                return timeoutLimit;
            }

            public void setTimeoutLimit(int timeoutLimit) {
                this.timeoutLimit = timeoutLimit;
            }

            public boolean getUseColorLiveness() {
                return useColorLiveness;
            }

            public void setUseColorLiveness(boolean useColorLiveness) {
                this.useColorLiveness = useColorLiveness;
            }

            public JSONObject getActionLiveness() {
                return actionLiveness;
            }

            public void setActionLiveness(JSONObject actionLiveness) {
                this.actionLiveness = actionLiveness;
            }

            public JSONObject getSaveMedia() {
                return saveMedia;
            }

            /**
             * Stores the caller's JSONObject itself, so later edits to it show through
             * getSaveMedia.
             */
            public void setSaveMedia(JSONObject saveMedia) {
                this.saveMedia = saveMedia;
            }

            /**
             * realtime has no counterpart in CloudConfig.
             */
            public boolean getRealtime() {
                return realtime;
            }

            public void setRealtime(boolean realtime) {
                this.realtime = realtime;
            }
        }
    }
}
