/*
 * Common base for payment-list row holders. The constructor looks up the shared child views once,
 * and subclasses implement bind using the package-private helpers to fill icons, text and the
 * trailing radio or add indicator. Helpers given an empty value hide the matching view. A holder
 * reused for a different item must therefore call each helper again to reset visibility. Icons
 * load through ImageLoader, either from a URL or from a drawable resource.
 */
package com.norlatix.counter.ui.third;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatix.common.data.ImageLoader;
import com.norlatix.counter.R;
import com.norlatix.counter.model.PayItem;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private ImageView cardSchemeIconView;
    private TextView titleView;
    private TextView summaryView;
    private TextView markView;
    private ImageView radioView;
    private ImageView addView;

    /**
     * The row layout must contain every one of these ids, since the helpers dereference the fields
     * without null checks.
     */
    BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        this.iconView = itemView.findViewById(R.id.icon);
        this.titleView = itemView.findViewById(R.id.title);
        this.summaryView = itemView.findViewById(R.id.summary);
        this.markView = itemView.findViewById(R.id.mark);
        this.radioView = itemView.findViewById(R.id.radio);
        this.addView = itemView.findViewById(R.id.add);
        this.cardSchemeIconView = itemView.findViewById(R.id.iv_card_scheme_icon);
    }

    public abstract void bind(PayItem data, int position);

    void setTextColors(int color) {
        titleView.setTextColor(color);
        summaryView.setTextColor(color);
    }

    void setIconAlpha(float alpha) {
        iconView.setAlpha(alpha);
        cardSchemeIconView.setAlpha(alpha);
    }

    void setMarkAlpha(float alpha) {
        markView.setAlpha(alpha);
    }

    public void setRadioSelected(boolean selected) {
        radioView.setSelected(selected);
    }

    /**
     * The radio takes precedence: (true, true) shows only the radio, and (false, false) hides
     * both.
     */
    void setRadioOrAddVisible(boolean isShowRadio, boolean isShowAdd) {
        if (isShowRadio) {
            radioView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            return;
        }
        if (isShowAdd) {
            addView.setVisibility(View.VISIBLE);
            radioView.setVisibility(View.GONE);
        } else {
            addView.setVisibility(View.GONE);
            radioView.setVisibility(View.GONE);
        }
    }

    void loadIcon(String iconUrl) {
        // An empty or null URL removes the icon with GONE, while loadCardSchemeIcon uses INVISIBLE
        // and keeps the space.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setVisibility(View.VISIBLE);

        ImageLoader.with(iconView.getContext())
                .loadUrl(iconUrl)
                .into(iconView);
    }

    void loadCardSchemeIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            cardSchemeIconView.setVisibility(View.INVISIBLE);
            return;
        }
        cardSchemeIconView.setVisibility(View.VISIBLE);

        ImageLoader.with(cardSchemeIconView.getContext())
                .loadUrl(iconUrl)
                .into(cardSchemeIconView);
    }

    /**
     * The title is always set, even when empty. Summary and mark appear only when non-empty, so a
     * null summary hides its line instead of showing blank text.
     */
    void bindText(String title, String summary, String mark) {
        titleView.setText(title);
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }
        if (TextUtils.isEmpty(mark)) {
            markView.setVisibility(View.GONE);
        } else {
            markView.setVisibility(View.VISIBLE);
            markView.setText(mark);
        }
    }

    void loadIconResource(int resId) {
        iconView.setVisibility(View.VISIBLE);
        ImageLoader.with(iconView.getContext())
                .loadResource(resId)
                .into(iconView);
    }
}
