/*
 * A loading indicator: a LinearLayout that inflates a text and an image into itself and spins the
 * image endlessly. Spinning starts on its own whenever the view is attached to a window and stops
 * only through stopSpinning. The getters hand out the inner views so callers can change the text
 * or image.
 */
package com.xiaomi.jr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.jr.base.R;

public class ProgressCircleView extends LinearLayout {

    private TextView progressText;
    private ImageView progressImage;
    public ProgressCircleView(Context context) {
        super(context);
        ApmTrace.begin(29099);
        initViews(context);
        ApmTrace.end(29099);
    }

    public ProgressCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ApmTrace.begin(29101);
        initViews(context);
        ApmTrace.end(29101);
    }

    private void initViews(Context context) {
        ApmTrace.begin(29104);
        // With attachToRoot true, the children are added to this layout and the call returns this
        // view itself, so the lookups search its own children.
        View v = LayoutInflater.from(context).inflate(R.layout.progress_circle_loading, this, true);
        progressText = v.findViewById(R.id.circle_progress_txt);
        progressImage = v.findViewById(R.id.circle_progress_img);
        ApmTrace.end(29104);
    }

    public void startSpinning() {
        ApmTrace.begin(29107);
        if (progressImage != null) {
            // One full turn about the image's center every 800 ms at constant speed, restarting
            // from 0 degrees without end. Calling this again replaces the running animation with a
            // new one.
            Animation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(800);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            progressImage.startAnimation(animation);
        }
        ApmTrace.end(29107);
    }

    public void stopSpinning() {
        ApmTrace.begin(29109);
        if (progressImage != null) {
            progressImage.clearAnimation();
        }
        ApmTrace.end(29109);
    }

    @Override
    protected void onAttachedToWindow() {
        ApmTrace.begin(29105);
        super.onAttachedToWindow();
        // Each attach starts a new spin, so a view that is detached and reattached spins again
        // even after stopSpinning.
        startSpinning();
        ApmTrace.end(29105);
    }

    public ImageView getImageView() {
        return progressImage;
    }

    public TextView getTextView() {
        return progressText;
    }

}
