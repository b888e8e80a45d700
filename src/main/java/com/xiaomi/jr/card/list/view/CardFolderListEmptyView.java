/*
 * A LinearLayout that fills itself from the card_folder_empty_view layout; the one- and
 * two-argument constructors chain to the three-argument one, so inflation happens once per
 * instance.
 */
package com.xiaomi.jr.card.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.xiaomi.jr.card.R;

public class CardFolderListEmptyView extends LinearLayout {

    public CardFolderListEmptyView(Context context) {
        this(context, null);
    }

    private void inflateLayout(Context context) {
        // Passing this with attachToRoot true adds the inflated children directly under this view.
        LayoutInflater.from(context).inflate(R.layout.card_folder_empty_view, this, true);
    }

    public CardFolderListEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardFolderListEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
