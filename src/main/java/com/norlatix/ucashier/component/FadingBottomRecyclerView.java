/*
 * RecyclerView that never fades its top edge: the three constructors pass straight to
 * RecyclerView, and the override pins the top fading strength to 0 while the bottom keeps the
 * inherited strength.
 */
package com.norlatix.ucashier.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 顶部不渐变显示的列表。
 */
public class FadingBottomRecyclerView extends RecyclerView {

    public FadingBottomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FadingBottomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingBottomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Zero means no top fade at any scroll position.
        return 0f;
    }
}
