/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the round frame
 * the face is held in, with the two lines of tips above it.
 */
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FaceDetectRoundView extends LinearLayout {
    private final TextView mTipTop;
    private final TextView mTipSecond;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsShowShade;

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        mTipTop = new TextView(context);
        mTipSecond = new TextView(context);
        addView(mTipTop);
        addView(mTipSecond);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6f);
        mPaint.setColor(Color.rgb(0x2F, 0x83, 0xFF));
    }

    public float getCircleCenterY() {
        return getHeight() * 0.4f;
    }

    public void setIsActiveLive(boolean active) {
    }

    public void setIsShowShade(boolean show) {
        mIsShowShade = show;
        invalidate();
    }

    public void setTipTopText(String text) {
        mTipTop.setText(text);
    }

    public void setTipSecondText(String text) {
        mTipSecond.setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsShowShade) {
            canvas.drawColor(0x80FFFFFF);
        }
        canvas.drawCircle(getWidth() / 2f, getCircleCenterY(), getWidth() * 0.3375f, mPaint);
    }
}
