/*
 * Stand-in for the system-bar helper of an outside UI kit (served by no registry): it colours the
 * status bar of an activity's window.
 */
package kit.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class SystemBarHelper {

    private SystemBarHelper() {
    }

    /** Draws the status bar with the given colour (ARGB). */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
