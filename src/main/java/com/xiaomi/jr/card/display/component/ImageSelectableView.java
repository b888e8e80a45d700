/*
 * Shows one card image from the scroller with a checkbox. bind attaches an item, reuses the
 * previous item's drawable when the card name is unchanged, and otherwise fetches the bytes from
 * CardImageCache and hands them to Glide. reset then maps the item's selected, expanded, position
 * and loaded flags onto checkbox visibility and the watermark. Checkbox changes are written back
 * to the item's expanded flag and passed to the OnCheckedListener, and load results that arrive
 * after the view was rebound to another item are dropped.
 */
package com.xiaomi.jr.card.display.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norlatix.common.rx.Observables;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.display.scroller.ScrollerItem;
import com.xiaomi.jr.card.securestore.CardImageCache;
import com.xiaomi.jr.common.utils.BuildFlags;

public class ImageSelectableView extends FrameLayout implements Checkable2 {
    private static final String TAG = "ImageSelectableView";
    WaterMaskImageView imageView;
    private CheckBox checkBox;
    ScrollerItem.DrawableItem item;
    private OnCheckedListener checkedListener;
    OnClickListener clickListener;

    public ImageSelectableView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        // A hidden box counts as unchecked even if its own checked state is true.
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.image);
        checkBox = findViewById(R.id.radio);
        // The listener dereferences item, so bind must have run before the box can change state.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setExpanded(isChecked);
            final OnCheckedListener l = this.checkedListener;
            if (l != null) {
                l.onCheckedChanged(this.item);
            }
            BuildFlags.log(TAG, "radio button click " + isChecked + "pos: " + item.getIndex());
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    @Override
    public void setOnCheckedListener(OnCheckedListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // Still registered with the framework by super; the field only keeps a second reference.
        this.clickListener = l;
    }

    public ImageSelectableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void bind(ScrollerItem.DrawableItem item) {
        BuildFlags.log(TAG, "bind view");
        // The previous item is needed to decide whether its drawable can be reused for the new
        // one.
        ScrollerItem.DrawableItem lastImageItem = this.item;
        this.item = item;
        // Starts hidden; only the reuse branch below marks it visible again.
        item.setVisible(false);
        boolean imageCached = false;
        if (lastImageItem != null) {
            Drawable drawable = lastImageItem.getDrawable();
            // Reuse needs the same card name and a drawable already held by the previous item;
            // e.g. rebinding item "A" after "A" skips the download.
            if (TextUtils.equals(this.item.getName(), lastImageItem.getName()) && drawable != null) {
                this.item.setDrawable(drawable);
                imageView.setImageDrawable(drawable);
                this.item.setVisible(true);
                imageCached = true;
                BuildFlags.log(TAG, "use cache drawable");
            } else {
                // A different card: the old item drops its drawable so it no longer holds the
                // image.
                lastImageItem.setDrawable(null);
            }
        }
        // Start time used only for the download-duration log line.
        long downloadStart = System.currentTimeMillis();
        if (!imageCached) {
            Observables.create(emitter -> {
                try {
                    byte[] imageData = CardImageCache.getCardImage(getContext(), item.getName(), item.getCategory());
                    BuildFlags.log(TAG, "download image: " + (System.currentTimeMillis() - downloadStart));
                    emitter.onNext(imageData);
                    emitter.onCompleted();
                } catch (Exception e) {
                    // Any exception goes to the error callback, which logs it and shows the
                    // placeholder if this item is still the one bound.
                    emitter.onError(e);
                }
            }).subscribe(data -> {
                // The view may have been rebound while the bytes were fetched; a result for an
                // item no longer bound is discarded so it can't overwrite the newer image.
                if (this.item != item) {
                    return;
                }
                // The placeholder is shown while decoding and on error; the decoded image is not
                // written to Glide's disk cache, and corners are rounded by the card corner
                // dimension.
                Glide.with(imageView).load(data)
                        .placeholder(R.drawable.card_loading_place_holder)
                        .error(R.drawable.card_loading_place_holder)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).apply(RequestOptions.bitmapTransform(
                        new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.card_bg_round_corner_radius)))
                ).listener(new ImageLoadListener(this)).into(imageView);
                BuildFlags.log(TAG, "bind view load image success");
            }, error -> {
                BuildFlags.log(TAG, "onLoad failed, ", error);
                // Same stale-result check as the success path: only the still-bound item gets the
                // placeholder.
                if (this.item == item) {
                    Glide.with(imageView).clear(imageView);
                    imageView.setImageResource(R.drawable.card_loading_place_holder);
                }
            });
        }
        // Applied right away, so checkbox and watermark reflect the item even before the image
        // arrives.
        reset();
    }

    @Override
    public void setChecked(boolean checked) {
        // Controls only whether the box is shown; its checked state is set separately in reset.
        checkBox.setVisibility(checked ? VISIBLE : GONE);
    }

    @Override
    public void reset() {
        if (item == null) {
            return;
        }
        // Only positions 2 and 3 show the box and watermark; e.g. a selected, loaded item at
        // position 3 shows the box and its title as watermark, while at position 1 it shows
        // neither.
        boolean positionSupportWaterMask = this.item.getPosition() == 2 || this.item.getPosition() == 3;
        setChecked(item.isSelected() && positionSupportWaterMask);
        if (item.isSelected()) {
            // If this changes the box state, CompoundButton calls the listener above, which writes
            // the same value back to the item and notifies the OnCheckedListener.
            checkBox.setChecked(item.isExpanded());
        }
        boolean enableWaterMask = positionSupportWaterMask && item.isLoaded();
        imageView.setEnableWaterMask(enableWaterMask);
        // The text is cleared whenever the watermark is off so old text is not kept.
        imageView.setMaskText(enableWaterMask ? this.item.getTitle() : "");
        imageView.invalidate();
    }
}
