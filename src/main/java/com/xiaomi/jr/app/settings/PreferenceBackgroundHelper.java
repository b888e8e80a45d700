/*
 * Styles preference rows as grouped cards: each visible row gets side margins, plus a background
 * and divider flags chosen by whether it is the only, first, last or a middle visible row among
 * its siblings. A renderer set with setRenderer replaces all of this for every later call.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.jr.app.R;

public class PreferenceBackgroundHelper {
    /**
     * Static, so it is shared by every caller; null means the built-in first, middle and last
     * logic is used.
     */
    private static Renderer renderer;

    public static void setRenderer(Renderer r) {
        renderer = r;
    }

    public static void bindBackground(Context context, Preference preference, PreferenceViewHolder holder) {
        if (renderer != null) {
            renderer.apply(context, preference, holder);
            return;
        }
        if (!preference.isVisible()) {
            return;
        }
        // The preference must have a parent group.
        PreferenceGroup parent = preference.getParent();
        int cnt = parent.getPreferenceCount();
        // The row's order is used as its index in the parent, so orders must match child positions
        // from 0 to cnt-1.
        int index = preference.getOrder();
        View view = holder.itemView;
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.preference_list_item_left_margin),
                0, context.getResources().getDimensionPixelSize(R.dimen.preference_list_item_right_margin), 0);
        view.setLayoutParams(lp);

        // Hidden siblings are skipped. Example: A (hidden), B, C with B at index 1: nothing
        // visible comes before B, so it is first; C is visible, so it is not last. B gets the
        // "first" background and a divider only below.
        boolean isFirst = true;
        for (int i = index - 1; i >= 0; i--) {
            Preference curPref = parent.getPreference(i);
            if (curPref.isVisible()) {
                isFirst = false;
                break;
            }
        }
        boolean isLast = true;
        for (int i = index + 1; i < cnt; i++) {
            Preference curPref = parent.getPreference(i);
            if (curPref.isVisible()) {
                isLast = false;
                break;
            }
        }

        if (isFirst && isLast) {
            view.setBackground(context.getResources().getDrawable(R.drawable.preference_background));
            holder.setDividerAllowedAbove(false);
            holder.setDividerAllowedBelow(false);
        } else if (isFirst) {
            view.setBackground(context.getResources().getDrawable(R.drawable.preference_background_first));
            holder.setDividerAllowedAbove(false);
            holder.setDividerAllowedBelow(true);
        } else if (isLast) {
            view.setBackground(context.getResources().getDrawable(R.drawable.preference_background_last));
            holder.setDividerAllowedAbove(true);
            holder.setDividerAllowedBelow(false);
        } else {
            view.setBackground(context.getResources().getDrawable(R.drawable.preference_background_middle));
            holder.setDividerAllowedAbove(true);
            holder.setDividerAllowedBelow(true);
        }
    }

    public interface Renderer {
        void apply(Context context, Preference preference, PreferenceViewHolder holder);
    }
}
