/*
 * Shows two card images from CardImageCache on one screen and lets the user watermark them before
 * sending or printing them as one merged item. onCreate finishes at once when cardSummary is null;
 * otherwise it wires the views and loads the first two image ids. Each load decodes the stored
 * bytes inside an observable, turns portrait bitmaps to landscape and passes the bitmap, or null
 * after an error, to Glide. Glide's listener then either enables the watermark or arms a
 * tap-to-retry. The imageLoaded flag gates send and print, and preview stays off.
 */
package com.xiaomi.jr.card.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.listener.SafeClickListener;
import com.norlatix.common.listener.SimpleTextWatcher;
import com.norlatix.common.rx.Observables;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.display.component.WaterMaskImageView;
import com.xiaomi.jr.card.display.preview.CardPreviewUtils;
import com.xiaomi.jr.card.securestore.CardImageCache;
import com.xiaomi.jr.common.utils.Logger;

import braneto.view.TitleBar;

import rx.Subscriber;

/**
 * 展示合并页面，有两张图片
 */
public class A4DisplayActivity extends BaseDisplayActivity {
    
    private static final String TAG = "A4DisplayActivity";
    
    
    private EditText maskInput;
    private TextView leftButton;
    private TextView rightButton;
    private WaterMaskImageView firstImageView;
    private WaterMaskImageView secondImageView;
    /**
     * Set when either image displays and never reset, so one success out of the two is enough to
     * enable send and print.
     */
    boolean imageLoaded = false;
    private TitleBar titleBar;
    
    /**
     * Reads the stored bytes with the card's key and hands one bitmap to the
     * emitter. Any exception, including the NullPointerException when decodeByteArray returns null
     * for bytes it cannot decode, is passed to emitter.onError.
     */
    private void decodeCardImage(String imageId, Subscriber<? super Bitmap> emitter) {
        ApmTrace.begin(25483);
        try {
            byte[] buffer = CardImageCache.getCardImage(getApplicationContext(),
                    imageId, cardSummary.getSecretKey());
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer,
                    0, buffer.length, CardPreviewUtils.createDecodeOptions());
            // Only width smaller than height counts as portrait, so a square image is not rotated.
            if (bitmap.getWidth() < bitmap.getHeight()) {
                // 竖版，当做横版旋转
                bitmap = CardPreviewUtils.rotateBitmap(bitmap);
            }
            emitter.onNext(bitmap);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
        ApmTrace.end(25483);
    }
    
    /**
     * 图片读取后显示到控件上
     */
    private void showBitmap(WaterMaskImageView imageView, int placeholderResId,
                            String imageId, Bitmap bitmap) {
        ApmTrace.begin(25481);
        // bitmap is null after a decode error. Glide treats a null model as a failed load, so the
        // error placeholder is shown and onLoadFailed arms the retry. DiskCacheStrategy.NONE keeps
        // the decoded card images out of Glide's disk cache.
        Glide.with(imageView).load(bitmap)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(getResources()
                        .getDimensionPixelSize(R.dimen.card_bg_round_corner_radius))))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                     boolean isFirstResource) {
                        ApmTrace.begin(24610);
                        Logger.e(TAG, "load image failed", e);
                        // 失败了设置一个点击事件，点击再加载一次
                        imageView.setOnClickListener(new SafeClickListener() {
                            @Override
                            protected void onSafeClick(View v) {
                                ApmTrace.begin(22367);
                                imageView.setEnableWaterMask(false);
                                Logger.d(TAG, "retry load image");
                                loadImageInto(imageId, imageView, placeholderResId);
                                imageView.setOnClickListener(previewClickListener);
                                ApmTrace.end(22367);
                            }
                        });
                        ApmTrace.end(24610);
                        // Returning false lets Glide still put the error drawable on the view.
                        return false;
                    }
                    
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        ApmTrace.begin(25453);
                        imageLoaded = true;
                        imageView.setEnableWaterMask(true);
                        imageView.setOnClickListener(previewClickListener);
                        Logger.d(TAG, "load image success");
                        ApmTrace.end(25453);
                        // Returning false lets Glide set the drawable on the view as usual.
                        return false;
                    }
                    
                })
                .into(imageView);
        ApmTrace.end(25481);
    }
    
    private void loadImages() {
        ApmTrace.begin(25477);
        String[] imageIds = parseImageIds();
        // A null result or fewer than two ids loads nothing. Any id past the second is ignored.
        if (imageIds != null && imageIds.length > 1) {
            // 加载两张图片
            loadImageInto(imageIds[0], firstImageView, R.drawable.id_card_photo_portrait);
            loadImageInto(imageIds[1], secondImageView, R.drawable.id_card_photo_national);
        }
        ApmTrace.end(25477);
    }
    
    final void loadImageInto(String imageId, WaterMaskImageView imageView, int placeholderResId) {
        ApmTrace.begin(25478);
        // A decode error is logged and still routed to showBitmap with null, so the view gets the
        // placeholder and the retry listener through Glide's failure path.
        Observables.<Bitmap>create(emitter -> this.decodeCardImage(imageId, emitter)).subscribe(
                bitmap -> this.showBitmap(imageView, placeholderResId, imageId, bitmap),
                error -> {
                    Logger.e(TAG, "decode image failed", error);
                    this.showBitmap(imageView, placeholderResId, imageId, null);
                });
        ApmTrace.end(25478);
    }
    
    
    private void initView() {
        ApmTrace.begin(25473);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ApmTrace.begin(22357);
                onBackPressed();
                ApmTrace.end(22357);
            }
        });
        // titleBar must be assigned before the setTitle call below, because the overridden
        // setTitle drops titles while titleBar is null.
        titleBar.setRightVisible(false);
        setTitle(R.string.card_display_merge_id_text);
        
        firstImageView = (WaterMaskImageView) findViewById(R.id.first);
        secondImageView = (WaterMaskImageView) findViewById(R.id.second);
        
        maskInput = findViewById(R.id.water_mask_input);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        leftButton.setText(R.string.card_button_confirm_send);
        rightButton.setText(R.string.card_button_confirm_print);
        // Only the first image gets the preview listener here. Each view also gets it in
        // onResourceReady once its own image loads.
        firstImageView.setOnClickListener(previewClickListener);
        
        leftButton.setOnClickListener(sendClickListener);
        rightButton.setOnClickListener(printClickListener);
        // Each edit pushes the whole text to both images and redraws them, so the watermark
        // follows the typing.
        maskInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ApmTrace.begin(22360);
                firstImageView.setMaskText(s.toString());
                secondImageView.setMaskText(s.toString());
                firstImageView.invalidate();
                secondImageView.invalidate();
                ApmTrace.end(22360);
            }
        });
        ApmTrace.end(25473);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApmTrace.begin(25469);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_display_merge_a4_layout);
        // Finishing before initView means no views are wired and no decode reads cardSummary's
        // key.
        if (cardSummary == null) {
            Logger.d(TAG, "input card info illegal");
            finish();
            ApmTrace.end(25469);
            return;
        }
        initView();
        loadImages();
        ApmTrace.end(25469);
    }
    
    @Override
    protected String[] getSelectedImageIds() {
        ApmTrace.begin(25476);
        // 当做一个图片合并处理
        String[] ids = parseImageIds();
        if (ids.length < 2) {
            String[] strings = new String[0];
            ApmTrace.end(25476);
            return strings;
        }
        String[] strings = new String[]{ids[0] + "_" + ids[1]};
        ApmTrace.end(25476);
        return strings;
    }
    
    @Override
    public void setTitle(int titleId) {
        ApmTrace.begin(25470);
        // Titles go to the custom title bar. A call made before initView finds titleBar is
        // dropped.
        if (titleBar != null) {
            titleBar.setTitle(titleId);
        }
        ApmTrace.end(25470);
    }
    
    @Override
    protected String getWaterMaskText() {
        ApmTrace.begin(25474);
        // Reads the live input, so an untouched field gives an empty string. maskInput is set only
        // by initView.
        String maskText = maskInput.getText().toString();
        ApmTrace.end(25474);
        return maskText;
    }
    
    @Override
    public void setTitle(CharSequence title) {
        ApmTrace.begin(25472);
        if (titleBar != null) {
            // A null title is shown as an empty string.
            titleBar.setTitle(title != null ? title.toString() : "");
        }
        ApmTrace.end(25472);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApmTrace.onWindowFocusChanged(this, hasFocus);
    }
    
    @Override
    protected boolean canPreview() {
        // Always false, unlike print and send, which follow imageLoaded.
        return false;
    }
    
    @Override
    protected boolean canPrint() {
        return imageLoaded;
    }
    
    @Override
    protected boolean canSend() {
        return imageLoaded;
    }
}
