package com.norlatix.common.entry;

import android.content.Context;
import android.net.Uri;

/**
 * Helpers for entry links ({@code https://…?id=<entry id>&…}).
 */
public class EntryUtils {

    private EntryUtils() {
    }

    /**
     * NATIVE when an entry of the app serves the link's id and can be opened now, else WEB (the
     * link is a plain web page).
     */
    public static EntryData.Type getType(Context context, Uri uri) {
        String id = uri.isHierarchical() ? uri.getQueryParameter(EntryParser.KEY_ID) : null;
        return EntryManager.getInstance().findEntry(context, id) != null
                ? EntryData.Type.NATIVE : EntryData.Type.WEB;
    }
}
