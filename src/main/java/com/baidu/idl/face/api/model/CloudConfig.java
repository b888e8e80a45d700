/*
 * Holds a fixed set of settings read from one JSON object. parseFromJSONObject hands the object to
 * a private parser, and each of the two methods is wrapped in its own matching ApmTrace enter and
 * exit pair. The getters then return what was read. There are no setters, so parsing is the only
 * way the fields change; before any parse they keep Java defaults, with appId and the two nested
 * objects null.
 */
package com.baidu.idl.face.api.model;

import com.mifi.apm.trace.core.ApmTrace;

import org.json.JSONObject;

public class CloudConfig {

    private JSONObject actionLiveness;
    private String appId;
    private boolean displayTimeoutPopup;
    private boolean localConfiguration;
    private JSONObject saveMedia;
    private int timeoutLimit;
    private boolean useBuryingPoint;
    private boolean useColorLiveness;
    private int useResultPage;

    /**
     * Every key goes through an opt lookup, so a missing key never throws here but leaves an empty
     * string, 0, false or null in its field.
     */
    private void parseFromJSON(JSONObject jsonObject) throws Exception {
        ApmTrace.enter(67088);
        appId = jsonObject.optString("appId");
        useResultPage = jsonObject.optInt("useResultPage");
        displayTimeoutPopup = jsonObject.optBoolean("displayTimeoutPopup");
        timeoutLimit = jsonObject.optInt("timeoutLimit");
        saveMedia = jsonObject.optJSONObject("saveMedia");
        actionLiveness = jsonObject.optJSONObject("actionLiveness");
        useColorLiveness = jsonObject.optBoolean("useColorLiveness");
        useBuryingPoint = jsonObject.optBoolean("useBuryingPoint");
        localConfiguration = jsonObject.optBoolean("localConfiguration");
        ApmTrace.exit(67088);
    }

    /**
     * Each call overwrites all nine fields, so a key absent from a later object resets its field
     * to the default rather than keeping the earlier value.
     */
    public void parseFromJSONObject(JSONObject jsonObject) throws Exception {
        ApmTrace.enter(67086);
        parseFromJSON(jsonObject);
        ApmTrace.exit(67086);
    }

    public JSONObject getActionLiveness() {
        return actionLiveness;
    }

    public String getAppId() {
        return appId;
    }

    public boolean getDisplayTimeoutPopup() {
        return displayTimeoutPopup;
    }

    public boolean getLocalConfiguration() {
        return localConfiguration;
    }

    public JSONObject getSaveMedia() {
        return saveMedia;
    }

    public int getTimeoutLimit() {
        return timeoutLimit;
    }

    public boolean getUseBuryingPoint() {
        return useBuryingPoint;
    }

    public boolean getUseColorLiveness() {
        return useColorLiveness;
    }

    public int getUseResultPage() {
        return useResultPage;
    }
}
