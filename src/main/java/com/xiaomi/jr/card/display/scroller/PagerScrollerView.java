/*
 * Shows an adapter's pages as a horizontal strip of at most three live page views (previous,
 * current, next), held in the pageViews slots and centred in a frame of frameWidth pixels with
 * spacing between pages. Drags and flings move frameLeft, the shared offset that layoutChildren
 * adds to every page's left edge. relayoutPages then recycles a page view once the middle page
 * leaves the frame, shifting the slots and correcting frameLeft by one page step. On release,
 * onTouchEvent snaps to the nearest page through ScrollRunnable, and updateCurPageIndex reports
 * the page that overlaps the frame the most. setPageAdapter must be called before the view is
 * attached, because onAttachedToWindow calls populate, which reads the adapter.
 */
package com.xiaomi.jr.card.display.scroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.display.component.Checkable2;

import java.util.ArrayList;
import java.util.List;

public class PagerScrollerView extends ViewGroup {
    private static final String TAG = "PageScroller";
    /**
     * Set by the first onMeasure that finds children; setCurrentPage clears it so that the next
     * measure recomputes pageSize, frameLeft and scrollX for the new page.
     */
    private boolean initialized = false;
    private PagerScrollerView.PageAdapter adapter;
    /**
     * Three slots indexed by RECYCLE_POSITION_LEFT, MIDDLE and RIGHT; a slot is null when there is
     * no page on that side, and each info's state holds its adapter position.
     */
    private ScrollerViewInfo[] pageViews;
    private PagerScrollerView.OnPageChangeListener pageChangeListener;
    /**
     * left and right x of the frame that holds the current page
     */
    private int frameLeftEdge;
    /**
     * Both edges are recomputed in every onLayout with the frame centred; for a 400px view and a
     * 300px frame they are 50 and 350.
     */
    private int frameRightEdge;
    /**
     * width not exceed TOUCH_SLOP range, not judge gesture drag
     */
    private int touchSlop;
    // page size, scroller between two page
    private int pageSize;
    // limit page size, scroller on the edge
    private int edgeDragLimit;
    // the min scroller velocity
    private int minFlingVelocity;
    // the max scroller velocity
    private int maxFlingVelocity;
    /**
     * Drives only the release animation; its x value is in the same units as scrollX.
     */
    private Scroller scroller;
    // last touch x for scroller or drag
    private float lastX;
    /**
     * lastX and lastY are raw screen coordinates, set on ACTION_DOWN in onInterceptTouchEvent and
     * advanced on each drag step.
     */
    private float lastY;
    private float touchX;
    private float touchY;
    // scrolled x, actual frame scrolled length
    private int scrollX;
    // frame left offset for pages
    private int frameLeft;
    /**
     * Adapter position of the page shown in the frame, not a slot index; findCurrentPageSlot maps
     * it back to a slot.
     */
    private int curPageIndex;
    /**
     * Gap in pixels between neighbouring pages, read from the spanSize attribute; one page step is
     * pageSize + spacing.
     */
    private int spacing;
    /**
     * Created on the first release and reused afterwards; a new release first cancels one that is
     * still running.
     */
    private ScrollRunnable fling;

    /**
     * Obtained on the first event that reaches onTouchEvent and recycled on up or cancel, so each
     * gesture gets a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    // pending select, scroller to next page in the future
    private boolean pendingSelect = false;
    /**
     * Shared by every page view that this class adds itself.
     */
    private ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Fixed pixel width when the attribute is a dimension; otherwise it stays 0 until onMeasure
     * derives it from frameRatio.
     */
    private int frameWidth;
    private float frameRatio;
    /**
     * Becomes true once a move passes the horizontal touch slop and stays true until the next
     * ACTION_DOWN, so onInterceptTouchEvent keeps taking the gesture away from the children.
     */
    private boolean dragging = false;

    public PagerScrollerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PagerScrollerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads pagerFrameSize by its type: a dimension gives frameWidth directly, a fraction or a
     * float gives frameRatio of the view width, and any other type means the full width.
     */
    private void init(Context context, AttributeSet attrs) {
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Component_PageScroller);
        spacing = typedArray.getDimensionPixelSize(R.styleable.Component_PageScroller_spanSize, 0);
        TypedValue typedValue = new TypedValue();
        typedArray.getValue(R.styleable.Component_PageScroller_pagerFrameSize, typedValue);
        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            frameWidth = typedArray.getDimensionPixelSize(R.styleable.Component_PageScroller_pagerFrameSize, 0);
        } else if (typedValue.type == TypedValue.TYPE_FRACTION) {
            // Base 1 turns the fraction into a plain ratio, so 80% becomes 0.8 and a 500px-wide
            // view gets a 400px frame in onMeasure.
            frameRatio = typedArray.getFraction(R.styleable.Component_PageScroller_pagerFrameSize, 1, 1, 1f);
        } else if (typedValue.type == TypedValue.TYPE_FLOAT) {
            frameRatio = typedArray.getFloat(R.styleable.Component_PageScroller_pagerFrameSize, 1);
        } else {
            frameRatio = 1f;
        }
        typedArray.recycle();
        // Slots start empty; populate fills them when the view is attached.
        pageViews = new ScrollerViewInfo[MIN_CHILD_COUNT];
        curPageIndex = 0;
        scrollX = 0;
        frameLeft = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Derived only once, so later measures keep the first value even if the view width
        // changes.
        if (frameWidth <= 0) {
            frameWidth = (int) (getMeasuredWidth() * frameRatio);
        }
        int childCount = getChildCount();
        if (childCount > 0) {
            // Every page is measured at the frame's width, using the parent's width mode.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.getMode(widthMeasureSpec));
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChild(child, childWidthSpec, heightMeasureSpec);
            }
            // Runs on the first measure after the addView calls posted by populate have taken
            // effect.
            if (!initialized) {
                pageSize = getChildAt(0).getMeasuredWidth();
                edgeDragLimit = (int) (frameWidth / 3f);
                // offset 1 page size when a previous page exists
                frameLeft = -((curPageIndex > 0 ? 1 : 0) * (pageSize + spacing));
                initialized = true;
                // scrollX is the strip position with the current page aligned; for example,
                // pageSize 300, spacing 20 and curPageIndex 2 give scrollX 640 and frameLeft -320,
                // because the left slot then holds page 1.
                scrollX = (pageSize + spacing) * curPageIndex;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres the frame horizontally; updateCurPageIndex and relayoutPages compare page edges
        // against these two values.
        frameLeftEdge = (getWidth() - frameWidth) / 2;
        frameRightEdge = frameLeftEdge + frameWidth;
        pendingSelect = false;
        layoutChildren();
    }

    /**
     * Lays out the cached page views side by side, shifted by frameLeft.
     */
    private void layoutChildren() {
        int containerWidth = getMeasuredWidth();
        // actualI counts only the pages actually laid out, so an empty left slot puts the middle
        // page in the first position.
        int actualI = 0;
        for (int i = 0; i < MIN_CHILD_COUNT; i++) {
            View child = getChildAt(i);
            if (pageViews[i] == null) {
                continue;
            }
            child = pageViews[i].getView();
            if (child == null) {
                continue;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // Example: a 400px container, a 300px frame and page, spacing 20 and frameLeft -320
            // place the three slots at -270, 50 and 370, so the middle page fills the frame.
            int childLeft = childWidth * actualI + spacing * actualI + ((containerWidth - frameWidth) / 2) + frameLeft;
            child.layout(
                    childLeft,
                    0,
                    childLeft + childWidth,
                    child.getMeasuredHeight()
            );
            actualI++;
        }
        // Every layout ends by working out the current page again, which may also fire the
        // listener.
        updateCurPageIndex();
    }

    /**
     * Updates the index of the current page from the page view that overlaps
     * the frame the most, and notifies the page change listener
     */
    private void updateCurPageIndex() {
        ScrollerViewInfo curInfo = null;
        int maxIntersect = 0;
        for (int i = 0; i < 3; i++) {
            ScrollerViewInfo info = pageViews[i];
            if (info == null || info.getView() == null) {
                continue;
            }
            int childLeft = info.getView().getLeft();
            int childRight = info.getView().getRight();
            if (childLeft >= frameRightEdge || childRight <= frameLeftEdge) {
                continue;
            }
            // A page that starts inside the frame scores frameRightEdge minus its left edge, and
            // one that ends inside scores its right edge minus frameLeftEdge; a page covering the
            // whole frame scores 0, so when a page sits exactly in the frame no page wins and
            // curPageIndex keeps its value.
            int intersect = 0;
            if (childLeft > frameLeftEdge) {
                intersect = frameRightEdge - childLeft;
            } else if (childRight < frameRightEdge) {
                intersect = childRight - frameLeftEdge;
            }

            if (maxIntersect < intersect) {
                curInfo = info;
                maxIntersect = intersect;
            }
        }
        int oldPageIndex = curPageIndex;
        if (curInfo != null) {
            // The state is the adapter position assigned when the view was bound.
            curPageIndex = curInfo.getState();
        }
        // The listener fires only on a real change, with the old and new adapter positions.
        if (oldPageIndex != curPageIndex && pageChangeListener != null) {
            pageChangeListener.onPageChanged(oldPageIndex, curPageIndex);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                touchX = ev.getRawX();
                touchY = ev.getRawY();
                float deltaX = touchX - lastX;
                float deltaY = touchY - lastY;
                // lastX stays at the down point until the slop is exceeded, so the slop test
                // measures the distance from the down point.
                // Only horizontal movement is tested, so vertical drags stay with the children.
                if (exceedsTouchSlop(deltaX, deltaY)) {
                    dragging = true;
                    lastX = touchX;
                    lastY = touchY;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true hands this event and the rest of the gesture to onTouchEvent.
        return dragging;
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        if (Math.abs(dx) > touchSlop) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created here, so it records only the events that reach this view,
        // starting with the move that crossed the slop when a child took the down event.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // distance between the starts of two adjacent pages
                int moveDistance = pageSize + spacing;
                // current select page view Index
                int curSelectedIndex = findCurrentPageSlot();
                // With no slot for curPageIndex there is nothing to snap to, so the gesture ends
                // with the tracker released and no animation.
                if (pageViews[curSelectedIndex] == null) {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
                // Left edge of the frame in view coordinates.
                int curPageScroll = (getWidth() - frameWidth) / 2;
                // 当前的page 应该在的 scroller x位置， 为viewGroup的0点位置
                int targetX = curPageIndex * moveDistance - (pageViews[curSelectedIndex].getView().getLeft()) + curPageScroll;
                scrollX = targetX;
                // Rounds targetX to the nearest page; for example, a step of 320, curPageIndex 1
                // and the page's left at -50 with a frame edge of 50 give targetX 420, newPage
                // (420+160)/320 = 1 and dx -100, so the pages slide 100px right, back into the
                // frame.
                int newPage = ((targetX + moveDistance / 2) / moveDistance);
                int dx = newPage * moveDistance - targetX;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = velocityTracker.getXVelocity();
                // A fast enough fling overrides the rounding by one page: a rightward fling
                // (positive velocity) that would round forward turns dx 100 into -220, towards the
                // previous page, and the mirror case moves to the next page, with curPageIndex
                // guarding the first and last pages.
                if (Math.abs(velocityX) > minFlingVelocity) { // fling velocity
                    Log.d(TAG, "fling velocityX: " + velocityX);
                    if (velocityX > 0 && dx > 0 && curPageIndex > 0) {
                        dx -= moveDistance;
                    } else if (velocityX < 0 && dx < 0 && curPageIndex < adapter.getCount() - 1) {
                        dx += moveDistance;
                    }
                }
                Log.d("PageScroller", "action up frameLeft: " + frameLeft + ", dx: " + dx);
                Log.d(TAG, "targetPage: " + newPage + ", dx: " + dx + ", pageSize " + pageSize + ", scrollX: " + scrollX + ", frameLeft: " + frameLeft);
                // Keeps a single animation: a running one is cancelled so its posted frames stop
                // before the new scroll starts from the current scrollX.
                if (fling == null) {
                    fling = new ScrollRunnable();
                } else if (fling.isRunning()) { // move again
                    fling.cancel();
                }
                fling.start(scroller, dx);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while the snap animation runs, so the drag does not fight the
                // scroller.
                if (!scroller.isFinished()) { // not move, when scroller
                    break;
                }
                touchX = ev.getRawX();
                touchY = ev.getRawY();
                // Positive when the finger moves left; scrollX grows and frameLeft shrinks by the
                // same amount, which shifts every page left.
                float deltaX = dampDelta(lastX - touchX);
                scrollX += deltaX;
                frameLeft -= deltaX;
                Log.d(TAG, "moved frameLeft: " + frameLeft + ", scrolledX " + scrollX);
                // Relays out at once so the pages follow the finger and any page that left the
                // frame is recycled.
                relayoutPages();
                lastX = touchX;
                break;
            default:
                break;
        }
        // Always consumes the event, so the whole gesture keeps arriving here.
        return true;
    }

    /**
     * relayout pages when scrolling to ensure smooth view switching transitions.
     *
     * @return delta length for scrolling
     */
    private int relayoutPages() {
        // Positions are refreshed first, because the out-of-frame tests below read the children's
        // current edges.
        layoutChildren();
        // With three or fewer pages every page already has a slot, so nothing is recycled and
        // frameLeft is not shifted.
        int adapterCount = adapter.getCount();
        if (adapterCount <= 3) { //如果小于等于三的情况，不会出现scroller外的情况
            return 0;
        }
        ScrollerViewInfo leftItemView = pageViews[RECYCLE_POSITION_LEFT];
        ScrollerViewInfo midItemView = pageViews[RECYCLE_POSITION_MIDDLE];
        if (midItemView == null) {
            return 0;
        }
        View midView = midItemView.getView();
        if (midView == null) {
            return 0;
        }
        ScrollerViewInfo rightItemView = pageViews[RECYCLE_POSITION_RIGHT];
        // offsetLeft is the change made to frameLeft here; it is returned so ScrollRunnable can
        // shift its base by the same amount.
        int offsetLeft = 0;
        if (midView.getRight() <= frameLeftEdge) { // 当前选中的right小于frame left，第一个scrolled out了
            // left需要清除，left和mid向右移动，
            View firstView = null;
            int firstState = -1;
            if (leftItemView != null) {
                // recycle the first view
                offsetLeft = leftItemView.getView().getWidth() + spacing;
                // frame相对于viewGroup向右移动，所以偏左
                frameLeft += offsetLeft;
                firstView = leftItemView.getView();
                // This value is compared below with adapter.getType to decide whether the removed
                // view can be handed back for reuse.
                firstState = leftItemView.getIndex();
                removeView(firstView);
                Log.d(TAG, "relayout, move left  and remove firstView, offset: " + offsetLeft + ", frameLeft: " + frameLeft);
                leftItemView.clearView();
            }
            pageViews[RECYCLE_POSITION_LEFT] = pageViews[RECYCLE_POSITION_MIDDLE];
            pageViews[RECYCLE_POSITION_MIDDLE] = pageViews[RECYCLE_POSITION_RIGHT];
            // A missing right neighbour means there is no further page, and MAX_VALUE keeps the
            // right slot empty.
            int rightIndex = rightItemView == null ? Integer.MAX_VALUE : rightItemView.getState() + 1;

            if (rightIndex < adapterCount) {
                // The removed view is offered for reuse only when its recorded value matches the
                // new page's type; otherwise the adapter receives null.
                if (firstView != null && adapter.getType(rightIndex) != firstState) {
                    firstView = null;
                }
                leftItemView = adapter.getView(rightIndex, firstView, this);
                pageViews[RECYCLE_POSITION_RIGHT] = leftItemView;
                if (leftItemView != null) {
                    View rightItem = leftItemView.getView();
                    addView(rightItem, childLayoutParams);
                    View midItem = (pageViews[RECYCLE_POSITION_MIDDLE]).getView();
                    // The new page is placed one spacing after the middle page and takes the
                    // middle page's vertical bounds.
                    int rightLeft = midItem.getRight() + spacing;
                    int rightWidthSpec = MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY);
                    int rightHeightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
                    measureChild(rightItem, rightWidthSpec, rightHeightSpec);
                    rightItem.layout(rightLeft, midItem.getTop(), rightLeft + rightItem.getMeasuredWidth(), midItem.getBottom());
                    Log.d(TAG, "relayout: add newVIew at " + rightIndex + ", left: " + rightLeft);
                    leftItemView.setState(rightIndex);
                    // The slot shuffle can change which view carries curPageIndex, so the current
                    // page is worked out again.
                    updateCurPageIndex();
                }
            } else {
                pageViews[RECYCLE_POSITION_RIGHT] = null;
            }
        }

        // 需要对外边界进行判断
        if (midView.getLeft() >= frameRightEdge && leftItemView != null) {
            if (leftItemView.getState() < 0) {
                return offsetLeft;
            }
            // midView is still the view that was in the middle when this call began; it has now
            // moved past the right frame edge, so the slots shift right and the right view is
            // recycled for the page before the new middle.
            View lastView = null;
            int lastState = -1;
            if (rightItemView != null) { // recycle
                lastView = rightItemView.getView();
                lastState = rightItemView.getIndex();
                removeView(lastView);
                Log.d(TAG, "relayout: remove third view ");
                rightItemView.clearView();
            }
            pageViews[RECYCLE_POSITION_RIGHT] = pageViews[RECYCLE_POSITION_MIDDLE];
            pageViews[RECYCLE_POSITION_MIDDLE] = pageViews[RECYCLE_POSITION_LEFT];
            // The new middle is the old left page, so the new left slot takes the page before it.
            int leftIndex = pageViews[RECYCLE_POSITION_MIDDLE].getState() - 1;
            if (leftIndex >= 0) {
                if (lastView != null && lastState != adapter.getType(leftIndex)) {
                    lastView = null;
                }
                leftItemView = adapter.getView(leftIndex, lastView, this);
                pageViews[RECYCLE_POSITION_LEFT] = leftItemView;
                if (leftItemView != null) {

                    View leftItem = leftItemView.getView();
                    addView(leftItem, childLayoutParams);
                    int w = MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY);
                    int h = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
                    measureChild(leftItem, w, h);
                    // frame 向左移动
                    offsetLeft = -(leftItem.getMeasuredWidth() + spacing);
                    // Prepending a slot pushes every page right by one step in layoutChildren, so
                    // frameLeft drops by the same amount; for example, -20 becomes -340 with 300px
                    // pages and spacing 20.
                    frameLeft += offsetLeft;
                    View midItem = (pageViews[RECYCLE_POSITION_MIDDLE]).getView();
                    // The new page is placed one spacing before the middle page.
                    int midLeft = midItem.getLeft() - spacing;
                    int leftLeft = midLeft - leftItem.getMeasuredWidth();
                    leftItem.layout(leftLeft, midItem.getTop(), midLeft, midItem.getBottom());
                    Log.d(TAG, "relayout: add newVIew at " + leftIndex + ", left: " + leftLeft);
                    leftItemView.setState(leftIndex);
                    updateCurPageIndex();
                }
            } else {
                pageViews[RECYCLE_POSITION_LEFT] = null;
            }
        }
        // Zero when no slot moved.
        return offsetLeft;
    }

    /**
     * Rebuilds all slots around curPageIndex: slot 0 takes the previous page, or page 0 when the
     * current page is the first, which matches the frameLeft of 0 set by onMeasure. Views are
     * fetched without a recyclable view and added in a posted runnable, so they become children
     * only after this call returns, and the following onMeasure sets up the offsets.
     */
    private void populate() {
        removeAllViews();
        int curIndex = curPageIndex;
        if (curIndex <= 0) {
            curIndex = 0;
            curPageIndex = 0;
        } else {
            curIndex -= 1;
        }
        for (int i = 0; i < MIN_CHILD_COUNT; i++) {
            int newIndex = curIndex + i;
            // past first or last
            if (newIndex < 0) {
                pageViews[i] = null;
                continue;
            }
            // Slots past the last page stay null; for example, two pages with curPageIndex 0 leave
            // the right slot empty.
            if (newIndex >= adapter.getCount()) { // exceed last
                pageViews[i] = null;
                continue;
            }
            ScrollerViewInfo newInfo = adapter.getView(newIndex, null, this);
            pageViews[i] = newInfo;
            if (newInfo == null || newInfo.getView() == null) {
                continue;
            }
            final ScrollerViewInfo info = newInfo;
            post(new Runnable() {
                @Override
                public void run() {
                    addView(info.getView(), childLayoutParams);
                }
            });
            // Records the adapter position that updateCurPageIndex, findCurrentPageSlot and
            // dampDelta read.
            newInfo.setState(newIndex);
        }
    }

    /**
     * Throws if no adapter is set and ignores positions outside 0 to count-1. Before the first
     * measure only the index is stored; once measured and attached, a running snap is cancelled,
     * initialized is cleared so that onMeasure recomputes the offsets, and the slots are rebuilt
     * around the new page.
     */
    public void setCurrentPage(int pos) {
        if (adapter == null) {
            throw new IllegalStateException("set page adapter first");
        }
        if (pos < 0 || pos >= adapter.getCount()) {
            return;
        }
        curPageIndex = pos;
        pendingSelect = true;
        if (initialized && getWindowToken() != null) {
            if (fling != null && fling.isRunning()) {
                fling.cancel();
            }
            initialized = false;
            populate();
        }
        invalidate();
    }

    /**
     * Every child must implement Checkable2, otherwise the cast throws ClassCastException.
     */
    public void refreshChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            ((Checkable2) getChildAt(i)).reset();
        }
    }

    public int getCurPageIndex() {
        return curPageIndex;
    }

    /**
     * 寻找当前选中页面在 page info数组中的index
     *
     * @return array index
     */
    private int findCurrentPageSlot() {
        for (int i = 0; i < 3; i++) {
            if (pageViews[i] != null && pageViews[i].getState() == curPageIndex) {
                return i;
            }
        }
        // Falls back to the middle slot when no slot holds curPageIndex.
        return RECYCLE_POSITION_MIDDLE;
    }

    /**
     * Passes the drag delta through unchanged except when pulling past an end: before the first
     * page when its left edge is already at the frame, or past the last page when its right edge
     * is already at the frame. There the delta is scaled by edgeDragLimit / pageSize; with a 300px
     * page and frame, edgeDragLimit is 100, so -30px becomes -10px.
     */
    private int dampDelta(float delta) {
        int index = -1;
        ScrollerViewInfo curView = null;
        for (int i = 0; i < 3; i++) {
            if (pageViews[i] != null && pageViews[i].getState() == curPageIndex) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            curView = pageViews[index];
        }
        if (delta < 0 && curView != null
                && curView.getState() == 0
                && curView.getView().getLeft() >= frameLeftEdge
                || delta > 0 && curView != null
                && curView.getState() == adapter.getCount() - 1
                && curView.getView().getRight() <= frameRightEdge) {
            return (int) ((delta / pageSize) * edgeDragLimit);
        }
        return (int) delta;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter must already be set, because populate reads it.
        populate();
    }

    public void setPageAdapter(PagerScrollerView.PageAdapter pageAdapter) {
        adapter = pageAdapter;
    }

    public void setPageChangeListener(PagerScrollerView.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Animates the snap frame by frame on the view's message queue, turning the scroller's x into
     * frameLeft and calling relayoutPages on each frame.
     */
    private class ScrollRunnable implements Runnable {
        private Scroller scroller;
        private int startX;
        private int lastScrollX;
        private int distance;
        private boolean running;

        public void start(Scroller scroller, int dx) {
            this.scroller = scroller;
            this.distance = dx;
            // Scrolls in scrollX units from the current scrollX by dx; lastScrollX stores
            // frameLeft at the start and serves as the base in run.
            scroller.startScroll(PagerScrollerView.this.scrollX, 0, dx, 0);
            this.startX = PagerScrollerView.this.scrollX;
            this.lastScrollX = PagerScrollerView.this.frameLeft;
            post(this);
            running = true;
            Log.d(TAG, "scroller start : scrollX: " + PagerScrollerView.this.scrollX + ", frameLeft: " + PagerScrollerView.this.frameLeft + ", dx: " + dx);
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            // The step on which computeScrollOffset reaches the end still returns true and
            // reposts, so this branch runs once more and commits the final x to scrollX.
            if (scroller.isFinished()) {
                PagerScrollerView.this.scrollX = scroller.getCurrX();
                Log.d(TAG, "scroller finish : scrollX: " + PagerScrollerView.this.scrollX + ", frameLeft: " + PagerScrollerView.this.frameLeft);
                running = false;
                return;
            }
            boolean more = scroller.computeScrollOffset();
            int currX = scroller.getCurrX();
            // The scroller's x grows while frameLeft shrinks, so frameLeft is the base minus the
            // distance covered so far.
            int moved = startX - currX;
            frameLeft = (int) (lastScrollX + moved);
            int leftOffset = relayoutPages();
            // relayoutPages may shift frameLeft by a whole page when it recycles a slot; adding
            // the same shift to the base stops the next frame from undoing it.
            lastScrollX += leftOffset;
            if (more) {
                post(this);
            }
        }

        /**
         * Stops further frames without updating scrollX; the next release sets scrollX again from
         * the pages' positions.
         */
        public void cancel() {
            running = false;
            removeCallbacks(this);
            scroller.forceFinished(true);
        }
    }

    /**
     * Number of page slots; the three position constants index pageViews.
     */
    private static final int MIN_CHILD_COUNT = 3;
    private static final int RECYCLE_POSITION_LEFT = 0;
    private static final int RECYCLE_POSITION_MIDDLE = 1;
    private static final int RECYCLE_POSITION_RIGHT = 2;

    /**
     * Called from updateCurPageIndex, during layout and during snap frames.
     */
    public interface OnPageChangeListener {
        /**
         * 页面更改回调
         *
         * @param oldPage 原page
         * @param newPage 新page
         */
        void onPageChanged(int oldPage, int newPage);
    }

    /**
     * getView receives either a removed page view to reuse or null, and returns an info whose view
     * this class adds; the value from getType is compared with a recycled info's getIndex.
     */
    public interface PageAdapter<T> {
        /**
         * 获取page数量
         *
         * @return items count
         */
        int getCount();

        /**
         * 获取某position的类型，有几个类型的item，就有几种holder
         *
         * @param position 位置
         * @return 返回类型
         */
        int getType(int position);

        /**
         * 获取某position的page view
         *
         * @param position    在adapter中的位置
         * @param recyclableView 可复用的view
         * @param container   父布局
         * @return scroller info
         */
        ScrollerViewInfo getView(int position, View recyclableView, ViewGroup container);

        void setItems(List<T> items);
    }

    /**
     * Lists are created lazily on the first insert.
     */
    private class RecycleBin {
        private ArrayList<ScrollerViewInfo> scrapViews;
        // left(0), middle(1)
        private ArrayList<ScrollerViewInfo> cachedViews;
        // views grouped by type
        private SparseArray<ArrayList<ScrollerViewInfo>> typedViews;

        private static final int TYPE_COUNT = 2;

        private RecycleBin() {
            typedViews = new SparseArray<ArrayList<ScrollerViewInfo>>();
        }

        /**
         * 待回收的view列表
         *
         * @param info ScrollerViewInfo
         */
        public ScrollerViewInfo addScrapView(ScrollerViewInfo info) {
            if (scrapViews == null) {
                scrapViews = new ArrayList<ScrollerViewInfo>();
            }
            scrapViews.add(info);
            return info;
        }

        /**
         * Does nothing when no scrap has been added.
         */
        public void removeScrapView(ScrollerViewInfo info) {
            if (scrapViews == null || scrapViews.isEmpty()) {
                return;
            }
            scrapViews.remove(info);
        }

        /**
         * 存放到cached中
         *
         * @param info ScrollerViewInfo
         * @param head position of index
         */
        public void addCachedView(ScrollerViewInfo info, boolean head) {
            if (cachedViews == null) {
                cachedViews = new ArrayList<ScrollerViewInfo>(TYPE_COUNT);
            }
            // With head true the info goes to the front; otherwise it goes to position 1, behind
            // the first entry.
            int index = head ? 0 : 1;
            cachedViews.add(index, info);
        }

        /**
         * Get a view from the recycler bin.
         *
         * @param firstIndex true: restore a view for first index(0)
         *                   false: restore a view for second index(1)
         * @return A recycled view, or null if the bin is empty.
         */
        public ScrollerViewInfo obtainCachedView(boolean firstIndex) {
            // Returns null when nothing is cached.
            if (cachedViews == null || cachedViews.isEmpty()) {
                return null;
            }
            int index = firstIndex ? 0 : 1;
            return cachedViews.remove(index);
        }

        public ScrollerViewInfo getScrapViewOfType(int position, int type) {
            return null;
        }

        public ScrollerViewInfo getScrapViewAt(int position) {
            return null;
        }
    }
}
