/*
 * Draws a row or column of page circles for a ViewPager, plus one filled circle that marks the
 * current page. Colors, stroke, radius, orientation, centering and snap start as resource
 * defaults, are overridden by styled attributes, and can be changed later through setters that
 * redraw. The page-change callbacks store the page, offset and scroll state that onDraw reads.
 * With snap off the filled circle follows the scroll offset; with snap on it jumps to the selected
 * page. The page count comes from the pager's adapter, and onMeasure sizes the view from that
 * count and the radius.
 */
package com.xiaomi.jr.view;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.jr.R;
import com.xiaomi.jr.BannersAdapter;

/**
 * Draws one circle per page; the circle of the current page is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Circle radius in pixels; every spacing and size in onDraw and in the measure methods is
     * derived from it.
     */
    private float radius;
    private final Paint fillPaint;
    private final Paint pagePaint;
    private final Paint strokePaint;
    private int orientation;
    private boolean centered;
    /**
     * When true, the filled circle moves only when a page is selected and ignores the scroll
     * offset.
     */
    private boolean snap;

    private ViewPager viewPager;
    /**
     * Last scroll state reported by the pager, checked in onPageSelected.
     */
    private int scrollState;
    /**
     * Page that onPageScrolled reports the scroll as starting from; onDraw draws nothing when it
     * lies outside 0 to count-1.
     */
    private int currentPage;
    /**
     * Fraction from 0 up to 1 of the way toward the next page, added to currentPage when snap is
     * off.
     */
    private float positionOffset;
    /**
     * Page last accepted by onPageSelected; the fill position uses it only when snap is on.
     */
    private int selectedPage;

    public CirclePageIndicator(final Context context) {
        this(context, null);
    }

    public CirclePageIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // In the layout editor the resources and attributes are skipped, so radius stays 0 and the
        // paints keep their default colors.
        if (isInEditMode()) {
            return;
        }
        // Load defaults from resources
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

        // Retrieve styles attributes
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle,
                        R.style.CirclePageIndicator);
        // The numeric indices read the CirclePageIndicator styleable by position, so they must
        // match the order of its declared attributes; each falls back to the resource default when
        // unset.
        centered = a.getBoolean(2, defaultCentered);
        orientation = a.getInt(0, defaultOrientation);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(4, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(6, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(7, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(3, defaultFillColor));
        radius = a.getDimension(1, defaultRadius);
        snap = a.getBoolean(5, defaultSnap);

        // The TypedArray is a shared resource, so it is recycled once every value has been copied
        // out.
        a.recycle();
    }

    public void setCentered(final boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setPageColor(final int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public void setFillColor(final int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public void setOrientation(final int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                // Orientation decides which axis onMeasure treats as the long one, so a new layout
                // pass is needed, not just a redraw.
                requestLayout();
                break;
            default:
                throw new IllegalArgumentException(
                        "Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStrokeColor(final int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(final float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setRadius(final float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setSnap(final boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }

        // The early returns cover a missing pager, an empty adapter, and a current page that no
        // longer fits the count, such as after the list shrinks.
        final int count = getIndicatorCount();
        if (count <= 0) {
            return;
        }

        if (currentPage >= count) {
            return;
        } else if (currentPage < 0) {
            return;
        }

        final boolean isHorizontal = orientation == HORIZONTAL;

        // Long means the axis the circles are laid along; short is the axis across them.
        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        if (isHorizontal) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Distance between circle centers, 4.5 times the radius; with radius 4 the centers are 18
        // px apart.
        final float threeRadius = radius * 4.5f;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Centering shifts the start by half the free space minus half the row length; width
            // 200, padding 10 on each side, radius 4 and 3 pages give 14 + 90 - 27 = 77 for the
            // first center.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f)
                    - ((count * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        // The page fill shrinks by half the stroke width so that it sits inside the stroke; radius
        // 4 with stroke 2 gives a fill radius of 3.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw the page circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            final float drawLong = longOffset + (iLoop * threeRadius);
            if (isHorizontal) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        //Draw the filled circle according to the current scroll
        float cx = (snap ? selectedPage : currentPage) * threeRadius;
        if (!snap) {
            cx += positionOffset * threeRadius;
        }
        if (isHorizontal) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    /**
     * For a BannersAdapter the count comes from getBannerCount instead of getCount; the pager must
     * already be set.
     */
    private int getIndicatorCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof BannersAdapter) {
            return ((BannersAdapter) adapter).getBannerCount();
        } else {
            return adapter.getCount();
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again does nothing. The pager must have an adapter, since every
        // count read goes through it. This method stores the pager and redraws, but does not
        // register this view for page changes.
        if (this.viewPager == viewPager) {
            return;
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // With snap off, a selection during a drag or settle is ignored because onPageScrolled
        // already tracks the position; with snap on, or when idle, the selection moves the fill at
        // once.
        if (!snap && scrollState != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }

        currentPage = position;
        selectedPage = position;
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // In vertical mode the width gets the short-side measure and the height gets the long-side
        // measure, so the circles run along the height.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(final int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // An exact spec, or having no pager to count pages from, returns the spec size unchanged.
        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            result = specSize;
        } else {
            final int count = getIndicatorCount();
            // The unconstrained size is padding plus 3.5 radii per circle plus one radius per gap
            // plus 1; 3 circles of radius 4 with no padding give 42 + 8 + 1 = 51, which an AT_MOST
            // spec then caps.
            final float width = getPaddingLeft() + getPaddingRight() + (count * 3.5f * radius);
            final int gaps = count > 0 ? count - 1 : 0;
            result = (int) (gaps * radius + width + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(final int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // Unconstrained, the short side fits one circle plus padding plus 1; radius 4 with no
        // padding gives 9.
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
