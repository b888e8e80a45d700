package com.xiaomi.jr.idcardverifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the camera preview: paints the mask colour everywhere outside a rounded window, and
 * can show a captured card image inside that window.
 */
public class PreviewMaskResultView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path maskPath = new Path();
    private final Path windowPath = new Path();

    private RectF maskRect;
    private int cornerRadius;
    private Bitmap resultImage;

    public PreviewMaskResultView(Context context) {
        this(context, null);
    }

    public PreviewMaskResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The window in this view's coordinates. */
    public void setMaskRect(RectF maskRect) {
        this.maskRect = maskRect == null ? null : new RectF(maskRect);
        invalidate();
    }

    public void setMaskBorderCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setMaskColor(int color) {
        maskPaint.setColor(color);
        invalidate();
    }

    /** The image drawn into the window, scaled to fill it; null clears it. */
    public void setResultImage(Bitmap bitmap) {
        this.resultImage = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskRect == null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            return;
        }
        windowPath.reset();
        windowPath.addRoundRect(maskRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // The whole view minus the window: even-odd filling leaves the inner rect clear.
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addPath(windowPath);
        canvas.drawPath(maskPath, maskPaint);

        if (resultImage != null && !resultImage.isRecycled()) {
            canvas.save();
            canvas.clipPath(windowPath);
            canvas.drawBitmap(resultImage, null, maskRect, imagePaint);
            canvas.restore();
        }
    }
}
