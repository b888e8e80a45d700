/*
 * Bottom sheet fragment that lists caller-supplied entries and returns the tapped entry as a
 * fragment result. Items come in through the list constructor; onCreateDialog inflates one row per
 * item, chosen by type, and attaches a click handler that dismisses the sheet and posts the item's
 * title and tag under TAG to the parent fragment manager. The cancel row only dismisses and posts
 * no result. If the fragment exists without an item list, it shows nothing and closes itself.
 */
package com.xiaomi.jr.card.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardFolderBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Row style selector: TYPE_NORMAL and TYPE_DESTRUCTIVE map to separate item layouts; other
     * values get no row.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_DESTRUCTIVE = 1;
    public static final String TAG = "CardFolderBottomSheetDialog";

    private LinearLayout container;
    /**
     * Set only by the list constructor; a fragment built with the no-arg constructor, as the
     * framework does when restoring, has null here.
     */
    private List<BottomSheetItem> items;

    /**
     * Immutable title, style and tag for one row; the tag is what callers switch on when the
     * result comes back.
     */
    public static class BottomSheetItem implements Serializable {
        private final String mTitle;
        private final int mType;
        private final String mTag;

        public BottomSheetItem(String title, int type, String tag) {
            this.mTitle = title;
            this.mType = type;
            this.mTag = tag;
        }

        public String getTag() {
            return mTag;
        }

        public String getTitle() {
            return mTitle;
        }

        public int getType() {
            return mType;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom bottom-sheet style before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.card_folder_list_bottom_sheet, null);
        container = contentView.findViewById(R.id.card_folder_list_bottom_sheet);

        // With no items the sheet has nothing to show, so it substitutes an empty list to keep the
        // loop safe and posts a dismiss to run after creation finishes.
        if (items == null) {
            items = new ArrayList<>();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            });
        }
        // Walk backwards and insert at the top so the items keep their list order
        for (int i = items.size() - 1; i >= 0; i--) {
            BottomSheetItem item = items.get(i);

            // Zero marks an unknown type; such items are skipped and get no row.
            int layout = 0;
            if (item.getType() == TYPE_NORMAL) {
                layout = R.layout.bottom_sheet_item_normal_layout;
            } else if (item.getType() == TYPE_DESTRUCTIVE) {
                layout = R.layout.bottom_sheet_item_destructive_layout;
            }
            if (layout == 0) {
                continue;
            }

            View itemView = LayoutInflater.from(getContext()).inflate(layout, null);
            if (itemView == null) {
                continue;
            }
            // Only TextView rows get the title; an empty title leaves whatever text the layout
            // defines.
            if (itemView instanceof TextView) {
                if (!TextUtils.isEmpty(item.getTitle())) {
                    ((TextView)itemView).setText(item.getTitle());
                }
            }
            // The tag on the view is how the click handler finds its item again.
            itemView.setTag(item.getTag());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then looks up the item by tag; with duplicate tags the
                    // first matching item in list order is reported.
                    dismiss();
                    String tag = (String) v.getTag();
                    BottomSheetItem bottomSheetItem = null;
                    for (BottomSheetItem item : items) {
                        if (item.getTag().equals(tag)) {
                            bottomSheetItem = item;
                            break;
                        }
                    }

                    Bundle fragmentResult = new Bundle();
                    // These keys match CardFolderActionMenu.KEY_TITLE and KEY_TAG.
                    fragmentResult.putString("title", bottomSheetItem.getTitle());
                    fragmentResult.putString("tag", bottomSheetItem.getTag());
                    getParentFragmentManager().setFragmentResult(TAG, fragmentResult);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            container.addView(itemView, 0);
        }

        // Cancel is optional in the layout; when present it dismisses without posting any result.
        TextView cancelView = contentView.findViewById(R.id.cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Used by the framework when re-creating the fragment; leaves items null.
     */
    public CardFolderBottomSheetDialog() {
    }

    public CardFolderBottomSheetDialog(ArrayList<BottomSheetItem> items) {
        this.items = items;
    }
}
