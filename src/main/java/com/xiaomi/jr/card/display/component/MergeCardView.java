/*
 * Card view that builds a merged image of a card's front and back on demand and shows it with a
 * checkbox. Tapping the generate button runs generateA4Image: it fetches both sides from
 * CardImageCache, decodes them through Glide, draws each into a bitmap with an optional watermark,
 * combines them with CardPreviewUtils.composeCards and saves the result through SafeStore. A
 * loading overlay created lazily by showStatus covers the work, and the generating flag blocks
 * repeated taps until hideLoading clears it. bind restores an earlier bitmap only when the same
 * card is rebound, and reset drives checkbox visibility from the item's selection and position.
 */
package com.xiaomi.jr.card.display.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.norlatix.common.rx.Observables;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.display.preview.CardPreviewUtils;
import com.xiaomi.jr.card.display.scroller.ScrollerItem;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.card.securestore.CardImageCache;
import com.xiaomi.jr.card.securestore.SafeStore;
import com.xiaomi.jr.common.utils.BuildFlags;

public class MergeCardView extends FrameLayout implements Checkable2 {
    private static final String TAG = "MergeCardView";
    private CheckBox checkBox;
    private ScrollerItem.ImageItem item;
    private Checkable2.OnCheckedListener checkedListener;
    private ImageView mergeImageView;
    private TextView generateButton;
    private ImageView statusIcon;
    private TextView statusText;
    private LinearLayout loadingContainer;

    /**
     * Status codes understood by showStatus.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    /**
     * True from the start of generation until hideLoading; while set, generate-button taps are
     * only tracked.
     */
    private boolean generating = false;

    public MergeCardView(@NonNull Context context) {
        this(context, null);
    }

    public MergeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void hideLoading() {
        // Null until showStatus first looks the container up.
        if (loadingContainer != null) {
            loadingContainer.setVisibility(GONE);
        }
        generating = false;
    }

    private void generateA4Image() {
        showStatus(STATE_LOADING);
        generating = true;
        // The worker reads only this captured item, so which front and back ids are loaded is
        // fixed when generation starts.
        final ScrollerItem.ImageItem imageItem = item;
        Observables.<Bitmap>create(emitter -> {
            try {
                // The item's name carries the front image id, its category the back id, and its
                // extra is passed to the cache for both.
                String frontId = imageItem.getName();
                String backId = imageItem.getCategory();
                Bitmap frontBitmap = null;
                Bitmap backBitmap = null;
                // An empty id leaves that side's bitmap null, and composeCards receives the null.
                if (!TextUtils.isEmpty(frontId)) {
                    byte[] frontImageData = CardImageCache.getCardImage(getContext(), frontId, imageItem.getExtra());
                    // submit().get() blocks the running thread until Glide has decoded the bytes;
                    // a failure throws and is routed to onError by the catch below.
                    Drawable frontDrawable = Glide.with(mergeImageView).load(frontImageData).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).submit().get();
                    frontBitmap = renderToBitmap(frontDrawable, imageItem.getTitle());
                }

                if (!TextUtils.isEmpty(backId)) {
                    byte[] backImageData = CardImageCache.getCardImage(getContext(), backId, imageItem.getExtra());
                    Drawable backDrawable = Glide.with(mergeImageView).load(backImageData).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).submit().get();
                    backBitmap = renderToBitmap(backDrawable, imageItem.getTitle());
                }

                // The view's current width is passed for two size arguments and its height for a
                // third, so the result follows the view's laid-out size.
                int width = mergeImageView.getWidth();
                Bitmap composed = CardPreviewUtils.composeCards(frontBitmap, backBitmap, width, width,
                        mergeImageView.getHeight(),
                        getResources().getDimensionPixelOffset(R.dimen.card_display_merge_a4_radius));
                // A null result from composeCards is reported as a failure rather than emitted.
                if (composed == null) {
                    emitter.onError(new Exception("generate a4 failed"));
                } else {
                    emitter.onNext(composed);
                    // Saved under the item's key after it has been emitted to the subscriber.
                    SafeStore.saveBitmap(imageItem.getKey(), composed);
                }
                emitter.onCompleted();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribe(bitmap -> {
            // The success path keeps the bitmap on the item so a later bind of the same card can
            // restore it without regenerating.
            mergeImageView.setImageBitmap(bitmap);
            item.setBitmap(bitmap);
            generateButton.setText(R.string.card_merge_id_retry_text);
            item.markReady();
            item.setSelected(true);
            item.setVisible(true);
            // Runs after setSelected(true) so the checkbox becomes visible for positions 2 and 3.
            reset();
            hideLoading();
            BuildFlags.log(TAG, "generate a4 image success");
        }, error -> {
            // The failure status stays for 2000 ms; generating is only cleared when hideLoading
            // runs, so taps stay blocked during that time.
            showStatus(STATE_FAILED);
            item.setVisible(false);
            postDelayed(this::hideLoading, 2000);
            BuildFlags.log(TAG, "generate a4 image failed", error);
            // Records only the error message under a fixed event name.
            CardFolderStat.logException("CardDisplay_generateA4_error", "message", error.getMessage());
        });
    }

    @Override
    public boolean isChecked() {
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        generateButton = findViewById(R.id.generate);
        checkBox = findViewById(R.id.radio);
        mergeImageView = findViewById(R.id.id_merge);

        generateButton.setOnClickListener((v) -> {
            // A tap during generation is tracked but starts no second run.
            if (generating) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            generateA4Image();
            CardFolderStat.logAppClick("CardDisplay_generateA4_button", "");
            BuildFlags.log(TAG, "GenerateA4Image button click");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Dereferences item, so bind must run before the box can change; this mirrors
        // ImageSelectableView's listener.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setExpanded(isChecked);
            final OnCheckedListener l = this.checkedListener;
            if (l != null) {
                l.onCheckedChanged(this.item);
            }
            BuildFlags.log(TAG, "radio button click " + isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    @Override
    public void setOnCheckedListener(Checkable2.OnCheckedListener listener) {
        this.checkedListener = listener;
    }

    public void bind(ScrollerItem.ImageItem item) {
        BuildFlags.log(TAG, "bind view");
        ScrollerItem.ImageItem lastImageItem = this.item;
        this.item = item;
        // The old image is restored only when front and back ids match the previous item, the
        // previous item had a bitmap and the new item's state is 2; otherwise the item is
        // deselected, which hides the checkbox in reset.
        if (lastImageItem == null || !TextUtils.equals(lastImageItem.getName(), item.getName())
                || !TextUtils.equals(lastImageItem.getCategory(), item.getCategory())
                || lastImageItem.getBitmap() == null || item.getState() != 2) {
            item.setSelected(false);
        } else {
            // Loads the new item's bitmap into the view; the listener sets the button text to the
            // first-run or retry label depending on whether loading succeeded.
            Glide.with(this).load(item.getBitmap()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    generateButton.setText(R.string.card_merge_id_button_text);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                        com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    generateButton.setText(R.string.card_merge_id_retry_text);
                    return false;
                }
            }).into(mergeImageView);
        }


        reset();
    }

    /**
     * Draws the drawable at its intrinsic size into an RGB_565 bitmap, which has no alpha; a
     * non-positive intrinsic size makes createBitmap throw, which generateA4Image's catch turns
     * into an error.
     */
    private Bitmap renderToBitmap(Drawable drawable, String waterMaskText) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // Same rule as reset: only positions 2 and 3, a loaded item and non-empty text get a
        // watermark.
        boolean positionSupportWaterMask = item.getPosition() == 2 || this.item.getPosition() == 3;
        if (!TextUtils.isEmpty(waterMaskText) && positionSupportWaterMask && item.isLoaded()) {
            drawWaterMask(canvas, waterMaskText, width, height);
        }
        return bitmap;
    }

    private void drawWaterMask(Canvas canvas, String waterText, int width, int height) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.card_water_mask_text_color));
        Path path = CardPreviewUtils.createWatermarkPath(getContext(), waterText, paint, width, height);
        // The text starts 10 px along the path from CardPreviewUtils, with no vertical offset.
        canvas.drawTextOnPath(waterText, path, 10.0f, 0.0f, paint);
    }

    private void showStatus(int state) {
        // The overlay views are looked up on the first call only and reused afterwards.
        if (loadingContainer == null) {
            loadingContainer = findViewById(R.id.loading_container);
            statusIcon = findViewById(R.id.status_icon);
            statusText = findViewById(R.id.status_text);
        }
        switch (state) {
            case STATE_LOADING:
                statusIcon.setImageResource(R.drawable.card_loading_animation_drawable);
                statusText.setText(R.string.card_display_loading);
                break;
            case STATE_SUCCESS:
                statusIcon.setImageResource(R.drawable.card_display_load_success);
                statusText.setText(R.string.card_display_load_success);
                break;
            case STATE_FAILED:
                statusIcon.setImageResource(R.drawable.card_display_load_failed);
                statusText.setText(R.string.card_display_load_failed);
        }
        // Shown for any state value; an unknown value keeps the previous icon and text.
        loadingContainer.setVisibility(VISIBLE);
    }


    @Override
    public void setChecked(boolean checked) {
        // Toggles visibility only; the checked state is restored in reset.
        checkBox.setVisibility(checked ? VISIBLE : GONE);
    }

    @Override
    public void reset() {
        if (item == null) {
            return;
        }
        boolean positionSupportWaterMask = this.item.getPosition() == 2 || this.item.getPosition() == 3;
        // Unlike ImageSelectableView, reset here sets no watermark; the watermark is drawn into
        // the bitmap when it is generated.
        setChecked(item.isSelected() && positionSupportWaterMask);
        if (item.isSelected()) {
            checkBox.setChecked(item.isExpanded());
        }
    }
}
