package com.xiaomi.jr.ad;

import android.text.TextUtils;

/**
 * One ad as the backend sends it: {"id": ..., "url": link it opens, "imageUrl": its picture}.
 */
public class AdInfo {
    private String id;
    private String url;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** An ad can be shown only with all three fields. */
    boolean isComplete() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(imageUrl);
    }
}
