package com.norlatix.counter.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What the counter offers a user who leaves before paying: the offer's activity id and text.
 */
public class RetentionInfo implements Serializable {
    public String retainActId;

    public String title;

    public String content;

    /**
     * Null when json holds no offer.
     */
    public static RetentionInfo fromJson(JSONObject json) {
        if (json == null || json.optString("retainActId").isEmpty()) {
            return null;
        }
        RetentionInfo info = new RetentionInfo();
        info.retainActId = json.optString("retainActId");
        info.title = json.optString("title");
        info.content = json.optString("content");
        return info;
    }
}
