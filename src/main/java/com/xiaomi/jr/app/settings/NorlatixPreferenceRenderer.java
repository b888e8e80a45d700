/*
 * A PreferenceBackgroundHelper.Renderer that gives each visible preference row the same side
 * margins and one background drawable, with no first, middle or last variants and no divider
 * changes.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.jr.app.R;

public class NorlatixPreferenceRenderer implements PreferenceBackgroundHelper.Renderer {

    @Override
    public void apply(Context context, Preference preference, PreferenceViewHolder holder) {
        if (!preference.isVisible()) {
            return;
        }

        View view = holder.itemView;
        // The cast needs the row to be laid out by a RecyclerView; top and bottom margins are set
        // to 0.
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.preference_list_item_left_margin),
                0, context.getResources().getDimensionPixelSize(R.dimen.preference_list_item_right_margin), 0);
        view.setLayoutParams(lp);

        view.setBackground(context.getResources().getDrawable(R.drawable.norlatix_preference_background));
    }
}
