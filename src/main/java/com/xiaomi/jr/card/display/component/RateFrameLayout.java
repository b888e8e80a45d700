/*
 * Measures a rounded-corner frame whose height follows its width. The width from the incoming spec
 * is divided by a fixed ratio, and that height is used only when it fits the parent's height.
 */
package com.xiaomi.jr.card.display.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mifi.apm.trace.core.ApmTrace;

import braneto.view.RoundCornerFrameLayout;

/**
 * 按宽高比计算高度的FrameLayout，高度 = 宽度 / 宽高比（不超过父布局给出的高度时生效）
 */

public class RateFrameLayout extends RoundCornerFrameLayout {
    /**
     * Width over height, 0.75, so the computed height is four thirds of the width; nothing in this
     * class changes it.
     */
    private float aspectRatio = 1f * 3 / 4;


    public RateFrameLayout(@NonNull Context context) {
        this(context, null);
    }


    public RateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ApmTrace.methodEnter(27247);
        // Example: a 300 px width spec gives 300 / 0.75 = 400 px.
        int desiredHeight = (int) (View.MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
        // A zero result (zero width) or one taller than the parent's height size falls back to the
        // parent's spec unchanged. The parent's mode is kept, so under AT_MOST the frame may still
        // end shorter.
        if (desiredHeight != 0 && desiredHeight <= View.MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(desiredHeight, View.MeasureSpec.getMode(heightMeasureSpec)));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        ApmTrace.methodExit(27247);
    }
}
