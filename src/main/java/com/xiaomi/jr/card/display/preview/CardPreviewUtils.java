/*
 * Turns stored card pictures into printable A4 images, share intents and on-screen previews, and
 * rotates or scales views that show them. Image bytes come from CardImageCache and are decoded
 * with a 300 DPI density tag. Decoded cards can be watermarked diagonally, rotated to landscape,
 * scaled and corner-rounded, then laid out on one page by composeCards. Results are written as
 * JPEG into a private share folder and offered through a FileProvider URI. Several helpers recycle
 * the bitmaps passed to them, so callers must follow each method's ownership rule before reusing
 * an input.
 */
package com.xiaomi.jr.card.display.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.norlatix.common.rx.Observables;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.card.securestore.CardImageCache;
import com.xiaomi.jr.common.utils.AsyncTaskUtils;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.BuildFlags;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

/**
 * Holds only static helpers; the private constructor below stops instances from being created.
 */
public final class CardPreviewUtils {

    private static final String TAG = CardPreviewUtils.class.getSimpleName();

    /**
     * Subfolder of the app's internal files directory: shareCard and saveToSafeDir write JPEGs
     * here, and clearSafeShareDir deletes the whole folder.
     */
    private static final String SAFE_SHARE_DIR = "safe_share";

    /** 最终生成的图片的分辨率 **/
    private static final int PRINT_DPI = 300;

    /** 标准卡的物理尺寸（毫米） **/
    private static final float CARD_WIDTH_MM = 85.6f;
    private static final float CARD_HEIGHT_MM = 54.0f;
    /**
     * Millimetres per inch, used to turn the millimetre sizes above into pixels at PRINT_DPI.
     */
    private static final float MM_PER_INCH = 25.4f;

    /** 卡面上的 水印字体大小 = 卡面宽 * 水印字体因子 **/
    private static final float TEXT_SIZE_RATIO = 0.093294464f;

    /** A4 纸在 300DPI 下的尺寸（像素） **/
    private static final int PREVIEW_WIDTH_PX = Math.round((float) PRINT_DPI * 210 / MM_PER_INCH);
    /**
     * At 300 DPI these round to 2480 by 3508 pixels, so half the page height is 1754.
     */
    private static final int PREVIEW_HEIGHT_PX = Math.round((float) PRINT_DPI * 297 / MM_PER_INCH);

    /** 标准卡的像素尺寸（像素） **/
    private static final int CARD_WIDTH_PX = Math.round((float) PRINT_DPI * CARD_WIDTH_MM / MM_PER_INCH);
    /**
     * 85.6 mm and 54 mm at 300 DPI round to 1011 by 638 pixels.
     */
    private static final int CARD_HEIGHT_PX = Math.round((float) PRINT_DPI * CARD_HEIGHT_MM / MM_PER_INCH);

    private CardPreviewUtils() {
    }

    /**
     * Builds the share image, saves it as a JPEG in the safe share folder and opens the system
     * chooser with it; with isFbs, cardId must hold at least two ids joined by "_".
     */
    public static void shareCard(
            final Activity activity,
            final String cardId, // 卡号串，支持多卡号，如：卡1_卡2
            final String originImageSide,
            final String watermarkText,
            final boolean isFbs) {
        // The emitter always emits one path: the saved JPEG, or an empty string when saving fails
        // or anything throws while building or writing; errors are logged and reported to
        // CardFolderStat instead of propagating.
        Observables.<String>create(emitter -> {
            String shareFilePath = "";
            try {
                // The pair path scales both cards to fit the A4 layout; the single path keeps the
                // decoded card at its stored size and only adds the watermark.
                Bitmap bitmap = isFbs ?
                        buildCardPair(activity, cardId, originImageSide, watermarkText) :
                        loadCardBitmap(activity, cardId, originImageSide, watermarkText);
                String toSavePath =
                        activity.getFilesDir() + File.separator + SAFE_SHARE_DIR;
                File fileDir = new File(toSavePath);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                // A random UUID plus a number from 0 to 999 gives each share its own file, so the
                // folder keeps growing until clearSafeShareDir runs.
                String fileNAme = UUID.randomUUID().toString() + new Random().nextInt(1000) + ".jpg";
                shareFilePath = toSavePath + File.separator + fileNAme;
                // The two-argument saveJpeg recycles the bitmap, so it is not used after this
                // call.
                boolean success = saveJpeg(bitmap, shareFilePath);
                BuildFlags.log(TAG, "save to safe dir success : " + success);
                if (!success) {
                    shareFilePath = "";
                }
            } catch (Exception e) {
                String errorMessage = "generate share file failed : " + e.getMessage();
                BuildFlags.log(TAG, errorMessage);
                CardFolderStat.logException("share_error", "message", errorMessage);
            }
            emitter.onNext(shareFilePath);
            emitter.onCompleted();
        }).subscribe(filePath -> {
            // An empty path is the failure signal; the existence check also skips a path whose
            // file is no longer on disk.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                // FileProvider maps the private file to a content URI under this authority, and
                // the read-grant flag lets the receiving app open it without access to the files
                // directory.
                Uri uri = FileProvider.getUriForFile(activity, "com.norlatix.wallet.fileprovider", new File(filePath));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                activity.startActivity(Intent.createChooser(intent,
                        activity.getResources().getString(R.string.card_preview_send)));
            } else {
                BuildFlags.log(TAG, "compose water mask failed");
            }
        });
    }

    /**
     * 功能：把2张卡的图片合成一张 \n
     * 规则： \n
     *  - 尺寸固定为A4的300DPI \n
     *  - 卡的尺寸固定为标准卡的尺寸，圆角半径为0 \n
     *  - 2张卡垂直居中、水平居中排版 \n
     *  - 卡图不足按原样排版 \n
     * \n
     */
    public static Bitmap composeCards(Bitmap frontCardBitmap, Bitmap backCardBitmap) {
        // Passes isFbs false, so each card is stretched to exactly 1011 by 638 regardless of its
        // aspect ratio.
        return composeCards(frontCardBitmap, backCardBitmap, false);
    }

    /**
     * 功能：把 Bitmap 按照给定的比例等比缩放 \n
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Recycles the input unless the scaled size equals the original, in which case the same
        // bitmap comes back.
        return scaleBitmap(bitmap, scale, true);
    }

    /**
     * 功能：把2张卡的图片合成一张 \n
     * 规则： \n
     *  - 尺寸固定为A4的300DPI \n
     *  - 圆角半径为0 \n
     *  - 2张卡垂直居中、水平居中排版 \n
     *  - 卡图不足按原样排版 \n
     * \n
     * @param isFbs 为 true 时卡图等比缩放，否则缩放为标准卡的尺寸
     */
    public static Bitmap composeCards(Bitmap frontCardBitmap, Bitmap backCardBitmap, boolean isFbs) {
        // Radius 0 makes roundCorners return each scaled card unchanged, so no extra copy is made.
        return composeCards(frontCardBitmap, backCardBitmap, isFbs, 0f);
    }

    /**
     * 功能：把2张卡的图片合成一张 \n
     * 规则： \n
     *  - 尺寸固定为A4的300DPI \n
     *  - 圆角半径为 radius \n
     *  - 2张卡垂直居中、水平居中排版 \n
     *  - 卡图不足按原样排版 \n
     * \n
     */
    public static Bitmap composeCards(Bitmap frontCardBitmap, Bitmap backCardBitmap, boolean isFbs, float radius) {
        // 背景为白色，防止调用方使用PNG时候有未知背景色
        int default_background = Color.WHITE;
        // 如果都为空那就返回空
        if (frontCardBitmap == null && backCardBitmap == null) {
            // With one side missing, the other is centred on the whole page; only both missing
            // gives null.
            return null;
        }
        // 生成A4画布
        Bitmap composeBitmap = Bitmap.createBitmap(PREVIEW_WIDTH_PX, PREVIEW_HEIGHT_PX, Bitmap.Config.ARGB_8888);
        // Tags the page as 300 DPI so later decoding or printing treats 2480 pixels as 210 mm.
        composeBitmap.setDensity(PRINT_DPI);
        // 用画布作画笔，获取画布引用
        Canvas canvas = new Canvas(composeBitmap);
        canvas.drawColor(default_background);


        // 如果正面不为空，则把正面按比例修正大小及添加圆角
        int frontBmpWidth = 0;
        int frontBmpHeight = 0;
        if (frontCardBitmap != null) {
            // 竖向图片旋转为横向
            if (frontCardBitmap.getWidth() < frontCardBitmap.getHeight()) {
                // Portrait images are turned 90 degrees; rotateBitmap leaves the original
                // unrecycled, so both bitmaps exist until this one is scaled and recycled.
                frontCardBitmap = rotateBitmap(frontCardBitmap);
            }
            // 设置高密度
            frontCardBitmap.setDensity(PRINT_DPI);
            // 生成标准尺寸
            if (isFbs) {
                // Fits the card inside 1011 pixels of width and half the page height, keeping its
                // aspect; a 2000 by 1200 card gets min(0.5055, 1.4617) and ends up about 1011 by
                // 606.
                float widthRatio = (float) CARD_WIDTH_PX / frontCardBitmap.getWidth();
                float heightRatio = (float) PREVIEW_HEIGHT_PX * 0.5f / frontCardBitmap.getHeight();
                float ratio = Math.min(widthRatio, heightRatio);
                frontCardBitmap = scaleBitmap(frontCardBitmap, ratio);
                frontCardBitmap = roundCorners(frontCardBitmap, radius);
            } else {
                // Non-pair mode forces the exact standard card size; the three-argument
                // scaleBitmap recycles the source when it resizes.
                frontCardBitmap = scaleBitmap(frontCardBitmap, CARD_WIDTH_PX, CARD_HEIGHT_PX);
                frontCardBitmap = roundCorners(frontCardBitmap, radius);
            }
            frontBmpWidth = frontCardBitmap.getWidth();
            frontBmpHeight = frontCardBitmap.getHeight();
        }

        // 如果反面不为空，则把反面按比例修正大小及添加圆角
        int backBmpWidth = 0;
        int backBmpHeight = 0;
        if (backCardBitmap != null) {
            if (backCardBitmap.getWidth() < backCardBitmap.getHeight()) {
                backCardBitmap = rotateBitmap(backCardBitmap);
            }
            backCardBitmap.setDensity(PRINT_DPI);
            // 生成标准尺寸
            if (isFbs) {
                float widthRatio = (float) CARD_WIDTH_PX / backCardBitmap.getWidth();
                float heightRatio = (float) PREVIEW_HEIGHT_PX * 0.5f / backCardBitmap.getHeight();
                float ratio = Math.min(widthRatio, heightRatio);
                backCardBitmap = scaleBitmap(backCardBitmap, ratio);
                backCardBitmap = roundCorners(backCardBitmap, radius);
            } else {
                backCardBitmap = scaleBitmap(backCardBitmap, CARD_WIDTH_PX, CARD_HEIGHT_PX);
                backCardBitmap = roundCorners(backCardBitmap, radius);
            }
            backBmpWidth = backCardBitmap.getWidth();
            backBmpHeight = backCardBitmap.getHeight();
        }

        // Each branch centres horizontally using integer halves; for two 1011 by 638 cards the
        // front lands at (734, 558) in the top half and the back at (734, 2312) in the bottom
        // half.
        if (frontCardBitmap == null) {
            // 正为空，反不为空，画出反面卡图
            canvas.drawBitmap(
                    backCardBitmap,
                    (PREVIEW_WIDTH_PX - backBmpWidth) / 2,
                    (PREVIEW_HEIGHT_PX - backBmpHeight) / 2,
                    null);
        } else if (backCardBitmap == null) {
            // 反为空，正不为空，画出正面卡图
            canvas.drawBitmap(
                    frontCardBitmap,
                    (PREVIEW_WIDTH_PX - frontBmpWidth) / 2,
                    (PREVIEW_HEIGHT_PX - frontBmpHeight) / 2,
                    null);
        } else {
            // 都不为空，画出正反面卡图
            canvas.drawBitmap(
                    frontCardBitmap,
                    (PREVIEW_WIDTH_PX - frontBmpWidth) / 2,
                    (PREVIEW_HEIGHT_PX / 2 - frontBmpHeight) / 2,
                    null);
            // The back card's top is half the page height plus its centring offset inside the
            // lower half.
            canvas.drawBitmap(
                    backCardBitmap,
                    (PREVIEW_WIDTH_PX - backBmpWidth) / 2,
                    PREVIEW_HEIGHT_PX / 2 + (PREVIEW_HEIGHT_PX / 2 - backBmpHeight) / 2,
                    null);
        }

        canvas.save();
        canvas.restore();
        return composeBitmap;
    }

    /**
     * Decodes and watermarks without rotating or scaling, since isFbs is false.
     */
    public static Bitmap loadCardBitmap(Activity activity, String cardId, String pictureSide, String tips) {
        return loadCardBitmap(activity, cardId, pictureSide, tips, false);
    }

    /**
     * Passes recycle false, so the caller still owns the bitmap; an existing file of the same name
     * is deleted and replaced.
     */
    public static boolean saveToSafeDir(Context context, Bitmap bitmap, String fileName) {
        String toSavePath =
                context.getFilesDir() + File.separator + SAFE_SHARE_DIR;
        File fileDir = new File(toSavePath);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        return saveJpeg(bitmap, toSavePath + File.separator + fileName, false);
    }

    /**
     * @return 标准卡在屏幕上对应的像素尺寸, 0: 宽度, 1: 高度
     */
    public static int[] getScreenSizeMm(Context context) {
        // Returns pixels, not millimetres: the physical screen size divides out, leaving dpi times
        // inches of card.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // widthPx reduces to xdpi times 85.6 divided by 25.4; at 400 xdpi that is 1348 after the
        // int cast.
        float widthInch = point.x / displayMetrics.xdpi;
        int widthPx = (int) (point.x * (CARD_WIDTH_MM / MM_PER_INCH) / widthInch);
        float heightInch = point.y / displayMetrics.ydpi;
        // heightPx likewise reduces to ydpi times 54 divided by 25.4, about 850 at 400 ydpi.
        int heightPx = (int) (point.y * (CARD_HEIGHT_MM / MM_PER_INCH) / heightInch);
        return new int[]{ widthPx, heightPx };
    }

    /**
     * Fetches the stored bytes inside an Observables source and hands them to Glide; a failed
     * fetch logs and emits null, and the subscriber then leaves the ImageView untouched.
     */
    public static void loadImageInto(ImageView imageView, Context context, String cardId, String pictureSide) {
        Observables.create(emitter -> {
            byte[] images = null;
            try {
                images = CardImageCache.getCardImage(context, cardId, pictureSide);
            } catch (Exception e) {
                BuildFlags.log(TAG, "fetch image failed : " + e.getMessage());
            }
            emitter.onNext(images);
            emitter.onCompleted();
        }).subscribe(images -> {
            if (images != null) {
                Glide.with(imageView).load(images).into(imageView);
            }
        });
    }

    /**
     * 功能：把2张卡的图片合成一张 \n
     * 规则： \n
     *  - 尺寸固定为传入值 \n
     *  - 卡按给定卡宽等比缩放，圆角半径为0 \n
     *  - 正面靠上，反面在剩余高度内垂直居中，均水平居中排版 \n
     * \n
     */
    public static Bitmap composeCards(Bitmap frontCardBitmap, Bitmap backCardBitmap, int cardWidth, int width, int height) {
        // Radius 0 skips corner rounding.
        return composeCards(frontCardBitmap, backCardBitmap, cardWidth, width, height, 0f);
    }

    /**
     * 功能：把2张卡的图片合成一张 \n
     * 规则： \n
     *  - 尺寸固定为传入值 \n
     *  - 卡按给定卡宽等比缩放，圆角半径为 radius \n
     *  - 正面靠上，反面在剩余高度内垂直居中，均水平居中排版 \n
     * \n
     */
    public static Bitmap composeCards(Bitmap frontCardBitmap, Bitmap backCardBitmap, int cardWidth, int width, int height, float radius) {
        // 背景为白色，防止调用方使用PNG时候有未知背景色
        int default_background = Color.WHITE;
        // 如果都为空那就返回空
        if (frontCardBitmap == null && backCardBitmap == null) {
            return null;
        }
        // 生成指定尺寸的画布
        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.setDensity(PRINT_DPI);
        // 用画布作画笔，获取画布引用
        Canvas canvas = new Canvas(composeBitmap);
        canvas.drawColor(default_background);


        // 如果正面不为空，则把正面按比例修正大小及添加圆角
        int frontBmpWidth = 0;
        int frontBmpHeight = 0;
        if (frontCardBitmap != null) {
            // 竖向图片旋转为横向
            if (frontCardBitmap.getWidth() < frontCardBitmap.getHeight()) {
                frontCardBitmap = rotateBitmap(frontCardBitmap);
            }
            // 设置高密度
            frontCardBitmap.setDensity(PRINT_DPI);
            // 按比例缩放
            float widthRatio = (float) cardWidth / frontCardBitmap.getWidth();
            // Fits each card to cardWidth and half the target height, keeping aspect; the smaller
            // ratio wins.
            float heightRatio = (float) height * 0.5f / frontCardBitmap.getHeight();
            float ratio = Math.min(widthRatio, heightRatio);
            frontCardBitmap = scaleBitmap(frontCardBitmap, ratio);
            frontCardBitmap = roundCorners(frontCardBitmap, radius);
            frontBmpWidth = frontCardBitmap.getWidth();
            frontBmpHeight = frontCardBitmap.getHeight();
        }

        // 如果反面不为空，则把反面按比例修正大小及添加圆角
        int backBmpWidth = 0;
        int backBmpHeight = 0;
        if (backCardBitmap != null) {
            if (backCardBitmap.getWidth() < backCardBitmap.getHeight()) {
                backCardBitmap = rotateBitmap(backCardBitmap);
            }
            backCardBitmap.setDensity(PRINT_DPI);
            float widthRatio = (float) cardWidth / backCardBitmap.getWidth();
            float heightRatio = (float) height * 0.5f / backCardBitmap.getHeight();
            float ratio = Math.min(widthRatio, heightRatio);
            backCardBitmap = scaleBitmap(backCardBitmap, ratio);
            backCardBitmap = roundCorners(backCardBitmap, radius);
            backBmpWidth = backCardBitmap.getWidth();
            backBmpHeight = backCardBitmap.getHeight();
        }

        // Single cards are centred on the whole canvas, as in the A4 variant.
        if (frontCardBitmap == null) {
            // 正为空，反不为空，画出反面卡图
            canvas.drawBitmap(
                    backCardBitmap,
                    (width - backBmpWidth) / 2,
                    (height - backBmpHeight) / 2,
                    null);
        } else if (backCardBitmap == null) {
            // 反为空，正不为空，画出正面卡图
            canvas.drawBitmap(
                    frontCardBitmap,
                    (width - frontBmpWidth) / 2,
                    (height - frontBmpHeight) / 2,
                    null);
        } else {
            // 都不为空，画出正反面卡图
            canvas.drawBitmap(
                    frontCardBitmap,
                    (width - frontBmpWidth) / 2, 0,
                    null);
            // The front is pinned at the top, and the back is centred in what remains: height 1000
            // with two 400-high cards puts the back at 400 + 100 = 500.
            canvas.drawBitmap(
                    backCardBitmap,
                    (width - backBmpWidth) / 2,
                    frontBmpHeight + (height - frontBmpHeight - backBmpHeight) / 2,
                    null);
        }

        canvas.save();
        canvas.restore();
        return composeBitmap;
    }

    /** 把位图四角变成圆角 **/
    private static Bitmap roundCorners(Bitmap bitmap, float cornerRadius) {
        // Null or recycled input yields null, and callers then store that null.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // A zero or negative radius returns the same bitmap, which the caller still owns.
        if (cornerRadius <= 0) {
            return bitmap;
        }
        // An ARGB_8888 output keeps an alpha channel so the cut corners stay transparent.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        outputBitmap.setDensity(bitmap.getDensity());
        Canvas canvas = new Canvas(outputBitmap);
        canvas.setDensity(bitmap.getDensity());
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        // Clears to fully transparent, then the anti-aliased round rect becomes the opaque mask.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint); // 画圆角

        // SRC_IN keeps the source pixels only where the mask already has alpha, so the corners
        // outside the round rect stay empty.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 设置两图相交模式
        canvas.drawBitmap(bitmap, rect, rect, paint); // 把图片画上去
        // The input is recycled here, so only the returned bitmap may be used afterwards.
        bitmap.recycle();
        return outputBitmap;
    }

    /** 从文件创建Bitmap **/
    public static Bitmap decodeFile(String imageFilePath) {
        // A missing or empty path returns null without touching BitmapFactory.
        if (TextUtils.isEmpty(imageFilePath) || !new File(imageFilePath).exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inScaled false the pixels are not resized for screen density, yet the result still
        // carries inDensity 300.
        opts.inScaled = false; // 需配合 options.inDensity 使用
        opts.inDensity = PRINT_DPI;
        // 探测真实分辨率
        opts.inJustDecodeBounds = true;
        // In bounds-only mode this call returns no bitmap and only fills outWidth and outHeight.
        BitmapFactory.decodeFile(imageFilePath, opts);

        opts.inJustDecodeBounds = false;
        // 如果真实分辨率超出需要则缩小
        if (opts.outWidth > PREVIEW_WIDTH_PX || opts.outHeight > PREVIEW_HEIGHT_PX) {
            // Whole-number ratios of image to page size feed sampleSizeFor; for 6000 by 4000 they
            // are 2 and 1, giving sample sizes 2 and 1.
            int widthSize = sampleSizeFor(opts.outWidth / PREVIEW_WIDTH_PX);
            int heightSize = sampleSizeFor(opts.outHeight / PREVIEW_HEIGHT_PX);
            // The larger sample size wins so both sides shrink at least enough; a value of 1
            // leaves inSampleSize unset.
            int sampleSize = Math.max(widthSize, heightSize);
            if (sampleSize > 1) {
                opts.inSampleSize = sampleSize;
            }
            Bitmap b = BitmapFactory.decodeFile(imageFilePath, opts);
            float tar_ratio_x = 1.0f * PREVIEW_WIDTH_PX / b.getWidth();
            float tar_ratio_y = 1.0f * PREVIEW_HEIGHT_PX / b.getHeight();
            // Sampling is only a power-of-two cut, so the result is then scaled to fit the page:
            // 3000 by 2000 times min(0.827, 1.754) gives about 2480 by 1653, and the sampled
            // bitmap is recycled.
            return scaleBitmap(b, Math.min(tar_ratio_x, tar_ratio_y));
        } else {
            // Images that already fit are decoded at full size, with no scaling.
            return BitmapFactory.decodeFile(imageFilePath, opts);
        }
    }

    /** 从资源创建Bitmap **/
    public static Bitmap decodeResource(Resources res, int resId) {
        // Same probe, sample and fit steps as decodeFile, but reading from a resource id.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false; // 需配合 options.inDensity 使用
        opts.inDensity = PRINT_DPI;
        // 探测真实分辨率
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opts);

        opts.inJustDecodeBounds = false;
        // 如果真实分辨率超出需要则缩小
        if (opts.outWidth > PREVIEW_WIDTH_PX || opts.outHeight > PREVIEW_HEIGHT_PX) {
            int widthSize = sampleSizeFor(opts.outWidth / PREVIEW_WIDTH_PX);
            int heightSize = sampleSizeFor(opts.outHeight / PREVIEW_HEIGHT_PX);
            int sampleSize = Math.max(widthSize, heightSize);
            if (sampleSize > 1) {
                opts.inSampleSize = sampleSize;
            }
            Bitmap b = BitmapFactory.decodeResource(res, resId, opts);
            float tar_ratio_x = 1.0f * PREVIEW_WIDTH_PX / b.getWidth();
            float tar_ratio_y = 1.0f * PREVIEW_HEIGHT_PX / b.getHeight();
            return scaleBitmap(b, Math.min(tar_ratio_x, tar_ratio_y));
        } else {
            return BitmapFactory.decodeResource(res, resId, opts);
        }
    }

    /** 获取Bitmap.Options **/
    public static BitmapFactory.Options createDecodeOptions() {
        // Shared decode settings: pixels keep their size and the bitmap is tagged 300 DPI.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false; // 需配合 options.inDensity 使用
        opts.inDensity = PRINT_DPI;
        return opts;
    }

    /** 按比例缩放位图到新位图 **/
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean isOriRecycle) {
        // Target sizes are truncated by the int casts, so 1011.9 becomes 1011.
        return scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), isOriRecycle);
    }

    /** 缩放位图到指定尺寸的新位图，回收旧位图 **/
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        return scaleBitmap(bitmap, targetWidth, targetHeight, true);
    }

    /** 缩放位图到指定尺寸的新位图 **/
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight, boolean isOriRecycle) {
        // Returns null for null input; a target equal to the current size returns the same bitmap
        // without recycling it.
        if (bitmap == null) {
            return null;
        }
        // 获取这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 相等就不缩放了
        if (width == targetWidth && height == targetHeight) {
            return bitmap;
        }
        // 计算缩放比例
        float scaleWidth = (targetWidth * 1.0f) / width;
        float scaleHeight = (targetHeight * 1.0f) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Separate x and y factors allow a change of aspect, as composeCards uses for the standard
        // card size.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The source is recycled only when asked and only after the new bitmap exists.
        if (isOriRecycle && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newbm;
    }

    /** 添加水印 **/
    public static Bitmap addWatermark(Context context, Bitmap bitmap, String watermarkText) {
        // Draws onto a new bitmap and leaves the input alone, so the caller still owns and must
        // release the original.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 需要复制 bitmap 密度
        b.setDensity(bitmap.getDensity());

        Canvas canvas = new Canvas(b);
        canvas.setDensity(bitmap.getDensity());
        // The source is copied first so the text is painted over it.
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.card_water_mask_text_color));
        Path path = createWatermarkPath(context, watermarkText, paint, width, height);
        // Text runs along the diagonal path starting 10 pixels in from its start point; the path
        // is null for empty text, so callers pass non-empty text, as loadCardBitmap checks.
        canvas.drawTextOnPath(watermarkText, path, 10, 0, paint);
        canvas.save();
        canvas.restore();
        return b;
    }

    public static Path createWatermarkPath(Context context, String watermarkText, Paint partialPaint, int width, int height) {
        // The colour and starting text size are set on the caller's paint even when null is
        // returned; a 1011-pixel-wide card starts at about 94.3.
        partialPaint.setColor(context.getResources().getColor(R.color.card_water_mask_text_color));
        partialPaint.setTextSize(width * TEXT_SIZE_RATIO);
        // 宽高无效或没有水印文字时不生成路径
        if (width <= 0 || height <= 0 || TextUtils.isEmpty(watermarkText)) {
            return null;
        }
        // 计算对角线长度与实际绘制始末点
        int startPadding = 20;
        int cardWidth = width - 2 * startPadding;
        int cardHeight = height - 2 * startPadding;
        // The diagonal of the area inset by 20 pixels; for 1011 by 638 that is sqrt(971² + 598²),
        // about 1140.
        float diagonalLength = (int) Math.sqrt(cardWidth * cardWidth + cardHeight * cardHeight);
        int startPoint = startPadding;
        // 缩放文字大小以适配对角线长度
        float dstSize = fitTextSize(partialPaint, diagonalLength, watermarkText);

        partialPaint.setTextSize(dstSize);
        float realTextLength = partialPaint.measureText(watermarkText);
        // The share of the diagonal the text fills after fitting.
        float ratio = realTextLength / diagonalLength;

        // The cast applies before the division by 2: text 570 wide gives ratio 0.5, so (int) 485.5
        // = 485, 485 / 2 = 242, plus 20 makes a start x of 262.
        startPadding = (int) (cardWidth - cardWidth * ratio) / 2 + startPoint;
        int endPadding = (int) ((cardHeight - cardHeight * ratio) / 2.0f);
        // 绘制水印
        Path path = new Path();
        path.reset();
        // With endPadding (int) 149.5 = 149 the line runs from (262, 469) to (991, 20):
        // bottom-left towards the fixed top-right inset corner, pulled in so shorter text sits
        // nearer the middle.
        path.moveTo(startPadding, height - startPoint - endPadding);
        path.lineTo(width - startPoint, startPoint);
        return path;
    }

    /** 把文字大小缩放到文字宽度不超过指定长度 **/
    private static float fitTextSize(Paint partialPaint, float dstWidth, String text) {
        // Sets left alignment on the shared paint so measured width and drawing start agree.
        float textSize = partialPaint.getTextSize();
        // 国际化，左向右布局
        partialPaint.setTextAlign(Paint.Align.LEFT);
        float realSize = partialPaint.measureText(text);
        // Text already shorter than the diagonal keeps its size; this only ever shrinks.
        if (realSize < dstWidth) {
            return textSize;
        }
        // 按比例缩小
        float fix = dstWidth / realSize;
        return textSize * fix;
    }

    /** 加载两张卡的图片并合成一张 **/
    @Nullable
    public static Bitmap buildCardPair(Activity activity, String cardIds, String originImageSide, String watermarkText) {
        // Only the first two ids are used; fewer than two makes the second index throw.
        String[] cardIdList = cardIds.split("_");
        Bitmap card1 = CardPreviewUtils.loadCardBitmap(activity, cardIdList[0], originImageSide, watermarkText);
        Bitmap card2 = CardPreviewUtils.loadCardBitmap(activity, cardIdList[1], originImageSide, watermarkText);
        // Pair mode scales both cards into the top and bottom halves of the A4 page.
        Bitmap result = CardPreviewUtils.composeCards(card1, card2, true);
        // Releases the loaded bitmaps once the composed page exists; only the returned page is
        // kept.
        card1.recycle();
        card2.recycle();
        return result;
    }

    public static Bitmap loadCardBitmap(Activity activity, String cardId, String pictureSide, String tips, boolean isFbs) {
        // Fetch or decode failures are not caught here; shareCard catches them.
        byte[] images = CardImageCache.getCardImage(activity, cardId, pictureSide);
        Bitmap cardBitmap = BitmapFactory.decodeByteArray(images, 0, images.length, createDecodeOptions());
        // Pair mode turns portrait images to landscape and fits them to the A4 half-page card box
        // before the watermark.
        if (isFbs) {
            if (cardBitmap.getWidth() < cardBitmap.getHeight()) {
                cardBitmap = rotateBitmap(cardBitmap);
            }
            float widthRatio = (float) CARD_WIDTH_PX / cardBitmap.getWidth();
            float heightRatio = (float) PREVIEW_HEIGHT_PX * 0.5f / cardBitmap.getHeight();
            float ratio = Math.min(widthRatio, heightRatio);
            cardBitmap = scaleBitmap(cardBitmap, ratio);
        }
        // The watermark is skipped for null or empty text and returned on a new bitmap otherwise.
        if (!TextUtils.isEmpty(tips)) {
            cardBitmap = addWatermark(activity, cardBitmap, tips);
        }
        return cardBitmap;
    }

    public static void clearSafeShareDir(Context context) {
        // The application context is captured so the queued task keeps no reference to the
        // passed-in context.
        final Context appContext = context.getApplicationContext();
        AsyncTaskUtils.execute(() -> {
            File fileDir = new File(appContext.getFilesDir() + File.separator + SAFE_SHARE_DIR);
            if (fileDir.exists()) {
                // Removes the whole share folder with any files written earlier; shareCard
                // recreates it on demand.
                FileUtils.delete(fileDir);
            }
        });
    }

    /** 保存位图到 Jpeg 文件 **/
    public static boolean saveJpeg(Bitmap bitmap, String imageFilePath) {
        return saveJpeg(bitmap, imageFilePath, true);
    }

    /** 保存位图到 Jpeg 文件 **/
    public static boolean saveJpeg(Bitmap bitmap, String imageFilePath, boolean recycle) {
        BufferedOutputStream bos = null;
        File file = null;
        boolean success = false;
        try {
            file = new File(imageFilePath);
            // An old file of the same name is removed before writing.
            if (file.exists()) {
                file.delete();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 keeps the highest JPEG quality; compress returns false on failure.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (Exception e) {
            success = false;
            Log.e(TAG, "save bitmap exception", e);
        } finally {
            try {
                // Recycling happens in finally, whether or not the write succeeded.
                if (recycle && bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (bos != null) {
                    try {
                        bos.flush();
                    } catch (IOException ignore) {
                    }
                    try {
                        bos.close();
                    } catch (IOException ignore) {
                    }
                }
                // On failure the partial or empty file is deleted so no broken JPEG stays behind.
                if (!success) {
                    Log.e(TAG, "saveJPEG error, remove the output file.");
                    if (file != null && !file.delete()) {
                        Log.e(TAG, "delete file failed");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "colse BufferedOutputStream exception", e);
            }
        }
        return success;
    }

    /** 旋转位图 **/
    public static Bitmap rotateBitmap(Bitmap preBitmap) {
        // Null passes straight through.
        if (preBitmap == null) {
            return preBitmap;
        }
        Matrix matrix = new Matrix();
        // Turns 90 degrees clockwise around the centre; createBitmap swaps width and height in the
        // output.
        matrix.setRotate(90,preBitmap.getWidth() / 2, preBitmap.getHeight() / 2);
        try {
            // If creation throws, the failure is logged and the unrotated original comes back, and
            // the original is never recycled here.
            Bitmap tempBitmap = Bitmap.createBitmap(preBitmap, 0, 0, preBitmap.getWidth(), preBitmap.getHeight(), matrix, true);
            if (tempBitmap != null) {
                preBitmap = tempBitmap;
            }
        } catch (Exception e) {
            BuildFlags.log(TAG, "rotate bitmap failed " + e.getMessage());
        }
        return preBitmap;
    }

    public static void rotateView(View view, int originMaxHeight, float degree) {
        // Angles that are not multiples of 90 are ignored.
        if (degree % 90 != 0) {
            return;
        }
        int originWidth = view.getWidth();
        int originHeight = view.getHeight();
        view.setPivotX(originWidth / 2);
        view.setPivotY(originHeight / 2);

        // Integer math scales the width to keep the aspect at originMaxHeight: 1000 by 600 with a
        // maximum of 1000 gives 1666; a height of 0 makes this division throw.
        int maxWidth = originWidth * originMaxHeight / originHeight;
        int maxHeight = originMaxHeight;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // Only at 90 or 270 degrees is the view enlarged, here by 1.667 and 1.666; 0 or 180 reset
        // the scale to 1.
        if (degree % 180 != 0) {
            scaleY = (1.0f * maxHeight) / originHeight;
            scaleX = (1.0f * maxWidth) / originWidth;
        }
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        // Animates the rotation over 300 ms with the scale already applied.
        view.animate().setDuration(300).setInterpolator(new LinearOutSlowInInterpolator()).rotation(degree);
    }

    public static void rotateImageView(ImageView imageView, float degree) {
        if (degree % 90 != 0) {
            return;
        }
        // The drawable must be set, since its intrinsic size drives the scale.
        int originWidth = imageView.getDrawable().getIntrinsicWidth();
        int originHeight = imageView.getDrawable().getIntrinsicHeight();
        int maxWidth = imageView.getWidth();
        int maxHeight = imageView.getHeight();
        imageView.setPivotX(maxWidth / 2);
        imageView.setPivotY(maxHeight / 2);

        float scale = 1.0f;
        // At 90 or 270 degrees the scale reduces to the drawable's width over its height: 1000 by
        // 600 gives about 1.667, applied to both axes.
        int scaleWidth = (int) (1.0f * maxWidth * originWidth / originHeight);
        if (degree % 180 != 0) {
            scale = (1.0f * scaleWidth) / maxWidth;
        }
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        imageView.animate().setDuration(300).setInterpolator(new LinearOutSlowInInterpolator()).rotation(degree);
    }

    /**
     * Decodes the stored image, turns landscape to portrait and shows it with Glide; failures log
     * and leave the view unchanged.
     */
    public static void loadIdImage(ImageView imageView, Context context, String cardId, String pictureSide) {
        Observables.create(emitter -> {
            Bitmap idBitmap = null;
            try {
                byte[] images = CardImageCache.getCardImage(context, cardId, pictureSide);
                Bitmap bitmap = BitmapFactory.decodeByteArray(images, 0, images.length, createDecodeOptions());
                // Unlike the card paths, a wider-than-tall image is rotated so it shows upright in
                // portrait.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    bitmap = CardPreviewUtils.rotateBitmap(bitmap);
                }
                idBitmap = bitmap;
            } catch (Exception e) {
                BuildFlags.log(TAG, "fetch id image failed : " + e.getMessage());
            }
            emitter.onNext(idBitmap);
            emitter.onCompleted();
        }).subscribe(idBitmap -> {
            if (idBitmap != null) {
                Glide.with(imageView).load(idBitmap).into(imageView);
            }
        });
    }

    /** 求不大于指定值的最大 2 的幂 **/
    private static int sampleSizeFor(int cap) {
        // Doubles until reaching or passing cap: cap 3 goes 1, 2, 4 and returns 2, cap 4 returns
        // 4, cap 1 returns 1.
        int n = 1;
        while (n < cap) {
            n <<= 1;
        }
        // Steps back one power when it overshot; cap 0 gives 1 >> 1 = 0, which decodeFile
        // tolerates because it takes the larger of the two sizes.
        return n != cap ? n >> 1 : n;
    }
}
