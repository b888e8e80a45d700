/*
 * Stand-in for the status-bar helper of the maker's outside util library (served by no registry),
 * under the short name the app calls it by: m(activity, mode) sets the status bar's text colour,
 * mode 1 dark text on a light bar, any other mode light text.
 */
package braneto.util;

import android.app.Activity;
import android.view.View;

public final class f_2 {

    private f_2() {
    }

    public static void m(Activity activity, int mode) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(mode == 1 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
