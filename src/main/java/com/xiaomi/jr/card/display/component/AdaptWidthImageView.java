/*
 * ImageView subclass that, after the normal measure pass, chooses center-crop when the drawable is
 * relatively taller than the view and center-inside otherwise; setAdaptWidth(false) keeps whatever
 * scale type is already set.
 */
package com.xiaomi.jr.card.display.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class AdaptWidthImageView extends WaterMaskImageView {


    public AdaptWidthImageView(Context context) {
        this(context, null);
    }

    private boolean adaptWidth = true;
    public void setAdaptWidth(boolean adaptWidth) {
        this.adaptWidth = adaptWidth;
        // invalidate only redraws, so a new scale type is chosen at the next measure pass, not
        // here.
        invalidate();
    }
    public AdaptWidthImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!adaptWidth) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();
            // Skipped until the view has a real size, so viewRatio never divides by a zero width.
            if (viewWidth > 0 && viewHeight > 0) {
                final float drawRatio = drawableHeight * 1f / drawableWidth;
                final float viewRatio = viewHeight * 1f / viewWidth;
                // E.g. a 100x200 drawable (ratio 2.0) in a 300x300 view (ratio 1.0) is cropped to
                // fill; a 200x100 drawable (ratio 0.5) is fitted inside.
                if (drawRatio > viewRatio) {
                    setScaleType(ScaleType.CENTER_CROP);
                } else {
                    setScaleType(ScaleType.CENTER_INSIDE);
                }
            }
        }
    }
}
