/*
 * Clips the layout and its children to a rounded rectangle through the view outline. The corner
 * radius is read from mRadius each time the outline is computed, and setRadius forces that
 * recomputation.
 */
package com.norlatix.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content is clipped to rounded corners.
 */
public class RCRelativeLayout extends RelativeLayout {
    /**
     * Corner radius in pixels; it starts at zero, which gives square corners.
     */
    private int mRadius;

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline covers the whole view at its current size, so a resize reshapes it.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        // invalidateOutline makes getOutline run again; without it the old radius would stay until
        // the outline is rebuilt for another reason.
        invalidateOutline();
    }
}
