package com.xiaomi.jr.qrcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norlatix.common.entry.EntryData;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.common.entry.EntryUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.deeplink.DeeplinkPolicy;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

/**
 * Handles a scanned transit code link inside the app: the wallet's transit-card entry takes it
 * (as its "url" argument) when that entry is available.
 */
public class ScanResultHandler {
    private static final String TAG = "ScanResultHandler";

    static final String TRANSIT_ENTRY_ID = "norlatix.nfcTrafficCard";
    private static final String ENTRY_BASE = "https://checkout.example";

    private ScanResultHandler() {
    }

    /** Whether the app can handle a transit link itself, i.e. the transit-card entry is available. */
    public static boolean isSupported(Context context) {
        return EntryUtils.getType(context, entryUri(null)) != EntryData.Type.WEB;
    }

    /**
     * Opens the transit-card entry for {@code url} from an activity; from any other context, or
     * when the entry is not available, opens the link as a web page.
     */
    public static void handle(Context context, String url) {
        EntryData entryData = EntryManager.buildEntryData(context, entryUri(url));
        if (context instanceof Activity && entryData.getType() == EntryData.Type.NATIVE) {
            MifiLog.d(TAG + ": transit link to entry " + TRANSIT_ENTRY_ID);
            EntryManager.getInstance().enter((Activity) context, entryData, null, -1);
            return;
        }
        Intent webIntent = new Intent();
        webIntent.putExtra("url", url);
        webIntent.putExtra(DeeplinkPolicy.KEY_PAGE_TYPE, DeeplinkPolicy.PAGE_TYPE_WEB);
        DeeplinkUtils.startActivity(context, webIntent);
    }

    private static Uri entryUri(String url) {
        Uri.Builder builder = Uri.parse(ENTRY_BASE).buildUpon()
                .appendQueryParameter("id", TRANSIT_ENTRY_ID);
        if (url != null) {
            builder.appendQueryParameter("url", url);
        }
        return builder.build();
    }
}
