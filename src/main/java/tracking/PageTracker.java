package tracking;

import androidx.fragment.app.FragmentActivity;

import com.norlatix.common.data.stat.PageStatHelper;

/**
 * Page views of the payment flows, through the SDK's {@link PageStatHelper}.
 */
public class PageTracker {

    private PageTracker() {
    }

    public static void onResume(FragmentActivity activity, String page) {
        PageStatHelper.onPageStart(activity, page);
    }

    public static void onPause(FragmentActivity activity, String page) {
        PageStatHelper.onPageEnd(activity, page);
    }
}
