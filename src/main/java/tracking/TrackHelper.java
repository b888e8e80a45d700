package tracking;

import android.app.Activity;

import com.norlatix.common.data.stat.PageStatHelper;
import com.norlatix.common.data.stat.StatHelper;

import java.util.Collections;

/**
 * Events and page views of the identity flows, through the SDK's stat helpers.
 */
public class TrackHelper {

    private TrackHelper() {
    }

    /** An event of {@code category} with one value. */
    public static void trackEvent(String category, String event, String key, String value) {
        StatHelper.record(category, event, Collections.singletonMap(key, value));
    }

    public static void pageStart(Activity activity, String page) {
        PageStatHelper.onPageStart(activity, page);
    }

    public static void pageEnd(Activity activity, String page) {
        PageStatHelper.onPageEnd(activity, page);
    }
}
