/*
 * Puts a fixed gap above every list row except the one at adapter position 0, so gaps fall only
 * between rows.
 */
package com.norlatix.counter.viewholder;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mifi.apm.trace.core.ApmTrace;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, the unit of Rect offsets.
     */
    int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        ApmTrace.begin(11437);
        super.getItemOffsets(outRect, view, parent, state);
        // NO_POSITION (-1) is not 0, so a view without an adapter position also gets the gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = spacing;
        }
        ApmTrace.end(11437);
    }
}
