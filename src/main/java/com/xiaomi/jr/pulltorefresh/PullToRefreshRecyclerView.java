/*
 * Wraps a RefreshRecyclerView in the pull-to-refresh base and decides when a pull may start: only
 * a vertical linear list scrolled to its very top allows it.
 */
package com.xiaomi.jr.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.xiaomi.jr.widget.RefreshRecyclerView;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RefreshRecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected RefreshRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    /**
     * Overridable hook for the wrapped list. The attributes are not passed on, so XML attributes
     * given to this layout never reach the inner view.
     */
    protected RefreshRecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RefreshRecyclerView recyclerView = new RefreshRecyclerView(context);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPull() {
        RecyclerView.LayoutManager layoutManager = mRefreshableView.getLayoutManager();

        // Any other layout manager, a horizontal one, or none at all returns false, so pulling
        // never starts. GridLayoutManager passes this check because it extends
        // LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager)layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
            return isFirstItemVisible();
        }

        return false;
    }

    /**
     * An empty adapter, a missing adapter, or no attached children all count as at the top.
     * Otherwise the first attached child must be the first adapter item and its top must not be
     * above the view's top edge.
     */
    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = mRefreshableView.getAdapter();

        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            // Example: a first child at adapter position 0 with top 0 is at the top, but a top of
            // -12 means it is partly scrolled out, so the result is false.
            if (mRefreshableView.getChildCount() == 0) {
                return true;
            } else if (mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(0)) == 0
                    && mRefreshableView.getChildAt(0).getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

}
