package com.norlatix.common.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norlatix.common.utils.ScreenUtils;

/**
 * Window setup of the SDK's floating pages.
 */
public class FloatingWindowHelper {

    private FloatingWindowHelper() {
    }

    /**
     * Floats the activity's window at the bottom of the screen, as wide as the shorter screen
     * side and as high as its content.
     */
    public static void adjustWindow(Activity activity) {
        ScreenUtils.ScreenSize screenSize = ScreenUtils.getScreenSize();
        Window window = activity.getWindow();
        window.setLayout(Math.min(screenSize.getWidth(), screenSize.getHeight()),
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
