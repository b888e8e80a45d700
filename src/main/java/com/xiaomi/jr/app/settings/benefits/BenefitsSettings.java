package com.xiaomi.jr.app.settings.benefits;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's marketing notification choices: by SMS and by system notification. Both are off
 * until the server says otherwise. Read from and sent to the server as JSON with the field names
 * below.
 */
public class BenefitsSettings {
    private boolean smsEnabled;
    private boolean systemEnabled;

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public boolean isSystemEnabled() {
        return systemEnabled;
    }

    public void setSystemEnabled(boolean systemEnabled) {
        this.systemEnabled = systemEnabled;
    }

    /**
     * The body of an update: both switches as they are now. A snapshot, so later changes to this
     * object do not alter a request already sent.
     */
    public Map<String, Object> toRequest() {
        Map<String, Object> request = new HashMap<>();
        request.put("smsEnabled", smsEnabled);
        request.put("systemEnabled", systemEnabled);
        return request;
    }
}
