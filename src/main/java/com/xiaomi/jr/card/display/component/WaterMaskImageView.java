/*
 * Image view that can paint one line of watermark text along its diagonal, from lower left to
 * upper right, over the image. The text path is rebuilt after every measure and every setMaskText
 * call. The path is drawn only while the watermark is enabled. The font is shrunk when needed so
 * the text fits the diagonal of an area inset by 20px on each side.
 */
package com.xiaomi.jr.card.display.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.xiaomi.jr.card.R;

public class WaterMaskImageView extends AppCompatImageView {

    private static final String TAG = "WaterMaskBitmapView";

    public static final int DEFAULT_TEXT_SIZE = 60;

    private boolean enableWaterMask;
    private String maskText;
    private int textSize;
    private int textColor;

    private Path textPath = new Path();
    private Paint textPaint = new Paint();

    public WaterMaskImageView(Context context) {
        this(context, null);
    }

    public WaterMaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        maskText = "";
        textSize = DEFAULT_TEXT_SIZE;
        textColor = getResources().getColor(R.color.card_water_mask_text_color);
        enableWaterMask = false;

        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawWaterMask(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateTextPath();
    }

    public void setEnableWaterMask(boolean enableWaterMask) {
        this.enableWaterMask = enableWaterMask;
    }

    public void setMaskText(String maskText) {
        this.maskText = maskText;
        if (this.maskText == null) {
            this.maskText = "";
        }
        updateTextPath();
    }

    /**
     * Stored only; the paint takes the color at each draw, so the change shows on the next redraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Stored only; it reaches the paint at the next updateTextPath, which runs from onMeasure or
     * setMaskText, because measureFittedTextSize starts from this value.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private void updateTextPath() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Until the view is measured and has text, the previous path is kept unchanged.
        if (width > 0 && height > 0 && !TextUtils.isEmpty(maskText)) {
            // padding about 20px
            width = width - 40;
            height = height - 40;

            // The diagonal of the inset area is the length the text must fit. For example,
            // 1000x600 becomes 960x560 after the inset, which gives sqrt(1235200), about 1111.
            int realDistance = (int) Math.sqrt(width * width + height * height);
            float textSize = measureFittedTextSize(textPaint, realDistance);
            textPaint.setTextSize(textSize);

            // scale is the share of the diagonal that the text covers. Half of the leftover width
            // and height is skipped on each end, which centres the text on the diagonal. With
            // scale 0.5 and 960x560: helloWidth 480, start x 260, deltaY 140, start y 440.
            float scale = 1f * textPaint.measureText(maskText) / realDistance;
            int helloWidth = (int) (width - width * scale);

            int start = helloWidth / 2 + 20;
            int textHeight = (int) (height - scale * height);
            int deltaY = textHeight / 2;

            textPath.reset();
            textPath.moveTo(start, height - deltaY + 20);
            // The path ends at the inset top-right corner (width + 20, 20), where width is already
            // reduced by 40.
            textPath.lineTo(width + 20, 20);
        }
    }

    /**
     * 设置文字大小，如果文字过长进行缩放
     *
     * @param paint 画笔
     * @param desireWidth 期望长度
     * @return 缩放后的大小
     */
    float measureFittedTextSize(Paint paint, float desireWidth) {
        // Left alignment keeps measureText consistent with how drawTextOnPath lays text from the
        // path start. Example: base size 60 and a text 2222px wide against a 1111px diagonal gives
        // size 60 * 1111 / 2222 = 30.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        float measuredWidth = paint.measureText(maskText);
        if (measuredWidth < desireWidth) {
            return textSize;
        }
        return desireWidth / measuredWidth * textSize;
    }

    private void drawWaterMask(Canvas canvas) {
        if (!enableWaterMask) {
            return;
        }

        // save and restore keep the paint-on-path drawing isolated from any later drawing on the
        // same canvas.
        canvas.save();

        textPaint.setColor(textColor);
        // The 10px horizontal offset starts the text slightly along the path rather than at its
        // first point.
        canvas.drawTextOnPath(maskText, textPath, 10, 0, textPaint);

        canvas.restore();
    }

}
