/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the screens' theming and countdown views.
 */
package com.baidu.idl.face.platform.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;

public class ViewUtils {

    /** A full-screen screen: no title and no status bar. */
    public static void changeTheme(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Puts the countdown's icon and text above the round view's circle. */
    public static void addTimeView(Context context, RelativeLayout layout, ImageView imageTime, TextView textTime,
            FaceDetectRoundView roundView) {
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = (int) roundView.getCircleCenterY();
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(imageTime, imageParams);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) roundView.getCircleCenterY();
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(textTime, textParams);
    }
}
