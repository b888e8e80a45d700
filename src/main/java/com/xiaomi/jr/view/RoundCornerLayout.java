/*
 * Rounds the corners of its children by drawing them into an offscreen layer and then erasing a
 * small wedge at each corner whose radius is positive. The constructor reads the radii from styled
 * attributes. dispatchDraw opens the layer, lets RelativeLayout draw the children, calls the four
 * corner methods, and restores the layer onto the parent canvas.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xiaomi.jr.R;

public class RoundCornerLayout extends RelativeLayout {
    private Paint cornerPaint;
    private Paint layerPaint;
    /**
     * Corner radii in pixels. A radius of zero or less leaves that corner square, and all four
     * stay zero when the view is built without attributes.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
            // index 0 is the shared radius, used as default for each corner
            float radius = styledAttributes.getDimension(0, 0);
            // A corner attribute overrides the shared radius only when it is set. For example, a
            // shared 8dp with only index 2 set to 0 leaves the top-right corner square and rounds
            // the other three at 8dp.
            topLeftRadius = styledAttributes.getDimension(1, radius);
            topRightRadius = styledAttributes.getDimension(2, radius);
            bottomLeftRadius = styledAttributes.getDimension(3, radius);
            bottomRightRadius = styledAttributes.getDimension(4, radius);
            styledAttributes.recycle();
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        // With FILL_AND_STROKE and a 1px stroke, the erased wedge extends half a pixel past its
        // outline.
        cornerPaint.setStrokeWidth(1f);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // DST_OUT keeps the destination only where the source is transparent. The paint is opaque,
        // so every covered pixel is fully erased and the white never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The layer is needed because DST_OUT drawn straight onto the window canvas would also
        // erase whatever the parent had already drawn, not just this view's children.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);

        // Children must be drawn before the corners, or the wedges would erase nothing and the
        // children would cover them.
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        canvas.restore();
    }

    /**
     * Builds the region between the square corner and a quarter circle. For r = 10 it is the 10×10
     * square at the origin minus the arc of the circle centred at (10, 10); the arc runs from (10,
     * 0) to (0, 10), where the path began.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path topLeft = new Path();
            topLeft.moveTo(0, topLeftRadius);
            topLeft.lineTo(0, 0);
            topLeft.lineTo(topLeftRadius, 0);
            topLeft.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            topLeft.close();
            canvas.drawPath(topLeft, cornerPaint);
        }
    }

    /**
     * Mirror of the top-left wedge at x = width; the arc sweeps from (width, r) back to (width -
     * r, 0).
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path topRight = new Path();
            topRight.moveTo(width - topRightRadius, 0);
            topRight.lineTo(width, 0);
            topRight.lineTo(width, topRightRadius);
            topRight.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            topRight.close();
            canvas.drawPath(topRight, cornerPaint);
        }
    }

    /**
     * Same wedge at y = height; the arc runs from (r, height) to (0, height - r).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path bottomLeft = new Path();
            bottomLeft.moveTo(0, height - bottomLeftRadius);
            bottomLeft.lineTo(0, height);
            bottomLeft.lineTo(bottomLeftRadius, height);
            bottomLeft.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            bottomLeft.close();
            canvas.drawPath(bottomLeft, cornerPaint);
        }
    }

    /**
     * The arc starts at (width, height - r) and ends at (width - r, height), the point the path
     * began from.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path bottomRight = new Path();
            bottomRight.moveTo(width - bottomRightRadius, height);
            bottomRight.lineTo(width, height);
            bottomRight.lineTo(width, height - bottomRightRadius);
            bottomRight.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            bottomRight.close();
            canvas.drawPath(bottomRight, cornerPaint);
        }
    }
}
