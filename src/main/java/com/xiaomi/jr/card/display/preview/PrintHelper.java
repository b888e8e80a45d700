/*
 * Turns card images into a system print job. printPreview loads or builds one bitmap per preview
 * image inside an Observables.create source, then printBitmapsWithMargins hands the array to
 * PrintManager through BitmapPrintAdapter. The adapter lays out one page per array slot, draws
 * each bitmap centred within the margins and shrunk to fit, and writes the PDF to the print
 * destination. Once handed over, the bitmaps belong to the adapter, which recycles them in
 * onFinish; the early return for a missing activity or title recycles them too. Failures along the
 * way are reported through CardFolderStat.logException.
 */
package com.xiaomi.jr.card.display.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.util.Log;

import com.norlatix.common.rx.Observables;
import com.xiaomi.jr.card.securestore.CardFolderStat;
import com.xiaomi.jr.common.utils.BuildFlags;

import java.io.File;
import java.io.FileOutputStream;

public final class PrintHelper {
    private static final String TAG = "q";

    /**
     * Print pages are measured in points, 72 to the inch; drawPage divides this by the bitmap
     * density to turn pixels into points.
     */
    private static final int POINTS_PER_INCH = 72;

    private PrintHelper() {
    }

    public static void printImageFile(Activity activity, String title, String filePath) {
        if (activity == null || TextUtils.isEmpty(title)) {
            return;
        }

        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            return;
        }

        // decodeFile gives null when the file cannot be decoded, and printBitmap returns at once
        // on a null bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        printBitmap(activity, title, bitmap);
    }

    public static void printBitmap(Activity activity, String title, Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        if (activity == null || TextUtils.isEmpty(title)) {
            // The bitmap has no further use here, so it is released rather than left in memory.
            bmp.recycle();
            return;
        }
    }

    public static void printPreview(final Activity activity,
                             final PreviewData previewData) {
        if (previewData == null || previewData.getImages().size() == 0) {
            CardFolderStat.logException("print_error", "message", "preview data is null");
            return;
        }
        // Captured once so the array size and the loop bound agree.
        final int imageCount = previewData.getImages().size();

        Observables.<Bitmap[]>create(subscriber -> {
            Bitmap[] bitmaps = new Bitmap[imageCount];
            int failCount = 0;
            for (int i = 0; i < imageCount; i++) {
                PreviewData.PreviewImage item = previewData.getImages().get(i);
                // Each image is loaded on its own: an exception is logged and leaves that slot
                // null, so one bad image does not stop the rest.
                try {
                    // Ids with exactly two underscore parts go to buildCardPair; all others go to
                    // loadCardBitmap, which also receives the ID-card flag.
                    if (item.isImageIdValid()) {
                        bitmaps[i] = CardPreviewUtils.buildCardPair(activity, item.getImageId(), item.getKey(), previewData.getWaterMaskText());
                    } else {
                        bitmaps[i] = CardPreviewUtils.loadCardBitmap(activity, item.getImageId(), item.getKey(), previewData.getWaterMaskText(), previewData.isIDCard());
                    }
                } catch (Exception e) {
                    BuildFlags.log(TAG, e.getMessage());
                    CardFolderStat.logException("print_error", "message", "generate water mask picture failed, isA4 : " + item.isImageIdValid() + e.getMessage());
                }
                if (bitmaps[i] == null) {
                    failCount++;
                }
            }
            // Emits null only when every slot failed, e.g. 3 images with 3 failures; with 3 images
            // and 1 failure the array goes on with one null slot, which drawPage skips, leaving
            // that page blank. A null emission is logged and dropped by printBitmapsWithMargins.
            subscriber.onNext(failCount == imageCount ? null : bitmaps);
            subscriber.onCompleted();
        }).subscribe(bitmaps -> {
            PrintHelper.printBitmaps(activity, "print", bitmaps);
        });
    }

    public static void printBitmaps(Activity activity, String title, Bitmap[] bitmapArray) {
        // Zero margins let an image fill the whole page.
        printBitmapsWithMargins(activity, title, bitmapArray, 0, 0);
    }

    public static void printBitmapsWithMargins(Activity activity, String title, Bitmap[] bitmapArray, int marginX, int marginY) {
        // Nothing is recycled on this path because there is no array to walk.
        if (bitmapArray == null || bitmapArray.length == 0) {
            CardFolderStat.logException("print_error", "message", "print data is null");
            return;
        }

        if (activity == null || TextUtils.isEmpty(title)) {
            // No adapter will take ownership, so every usable bitmap is freed here; null and
            // already recycled entries are skipped.
            for (Bitmap bitmap : bitmapArray) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            CardFolderStat.logException("print_error", "message", "activity is null or jobName is empty");
            return;
        }

        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        String jobName = title;
        // The adapter receives the array itself and from here on is responsible for recycling its
        // bitmaps.
        BitmapPrintAdapter adapter = new BitmapPrintAdapter(activity, bitmapArray, marginX, marginY);
        // Null attributes leave the print system to choose its defaults.
        PrintAttributes attributes = null;
        printManager.print(jobName, adapter, attributes);
    }

    public static class BitmapPrintAdapter extends PrintDocumentAdapter {
        private Activity activity;
        private Bitmap[] bitmaps;
        /**
         * Fixed at construction as the array length, so null slots still count as pages.
         */
        private int pageCount;
        /**
         * Rebuilt on each layout and closed and cleared after each write or cancelled write.
         */
        private PrintedPdfDocument pdfDocument;
        /**
         * Kept from the last layout so onWrite can rebuild the document after an earlier write
         * closed it.
         */
        private PrintAttributes printAttributes;

        /**
         * Margins are in points and applied on both sides: marginLeft to left and right, marginTop
         * to top and bottom.
         */
        private int marginLeft;
        private int marginTop;

        public BitmapPrintAdapter(Activity activity, Bitmap[] bitmapArray, int marginX, int marginY) {
            this.activity = activity;
            this.pageCount = bitmapArray == null ? 0 : bitmapArray.length;
            this.bitmaps = bitmapArray;

            this.marginLeft = marginX;
            this.marginTop = marginY;
        }

        private void drawPage(PdfDocument.Page page, Bitmap bitmap) {

            Log.d(TAG, "start draw page");
            if (bitmap == null || bitmap.isRecycled()) {
                Log.d(TAG, "drawPage bitmap unavailable");
                CardFolderStat.logException("print_error", "message", "drawPage bitmap unavailable");
                return;
            }

            int pdfWidth = page.getInfo().getPageWidth();
            int pdfHeigh = page.getInfo().getPageHeight();
            // adaptive horizontal or vertical scale
            float bitmapScale = (POINTS_PER_INCH * 1.0f) / bitmap.getDensity();  // converts bitmap pixels to PDF points
            // Printable area is the page minus the margin twice.
            int printWidth = pdfWidth - this.marginLeft * 2;
            int printHeight = pdfHeigh - this.marginTop * 2;
            float scaleRatio = 1.0f;
            Bitmap printBitmap = bitmap;
            // Only shrinks, never enlarges. Example: 3000x2000 px at 300 dpi is 720x480 points; on
            // a 612x792 page with no margins ratioWidth is 0.85 and ratioHeight 1.65, so
            // scaleRatio is 0.85. An exact fit gives a ratio of 1.0, so no scaling is done.
            if (bitmap.getWidth() * bitmapScale >= printWidth || bitmap.getHeight() * bitmapScale >= printHeight) {
                float ratioWidth = (printWidth * 1.0f) / (bitmap.getWidth() * bitmapScale);
                float ratioHeight = (printHeight * 1.0f) / (bitmap.getHeight() * bitmapScale);
                scaleRatio = Math.min(ratioWidth, ratioHeight);
            }

            if (scaleRatio < 1.0f) {
                // The 0.85 case gives a 2550x1700 px bitmap, which is 612x408 points.
                printBitmap = CardPreviewUtils.scaleBitmap(bitmap, scaleRatio, false);
            }

            // calculate layout offset
            int layoutX = (int) (this.marginLeft + (printWidth - printBitmap.getWidth() * bitmapScale) / 2.0f);
            // Centres within the printable area: for the example, layoutX is 0 and layoutY is (792
            // - 408) / 2 = 192.
            int layoutY = (int) (this.marginTop + (printHeight - printBitmap.getHeight() * bitmapScale) / 2.0f);

            Canvas canvas = page.getCanvas();
            // With the canvas at 72 dpi, drawBitmap scales by the bitmap's own density, so the
            // drawn size matches the point sizes used above.
            canvas.setDensity(POINTS_PER_INCH);
            canvas.drawBitmap(printBitmap, layoutX, layoutY, null);
            if (printBitmap != bitmap) { // 回收缩放后的bitmap
                printBitmap.recycle();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            Log.d(TAG, "onFinish");
            // Drops the activity and document references, then recycles every bitmap, including
            // those the caller passed in.
            this.activity = null;
            this.pdfDocument = null;
            if (this.bitmaps != null && this.bitmaps.length > 0) {
                for (Bitmap bitmap : bitmaps) {
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        bitmap.recycle();
                    }
                }
            }
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            Log.d(TAG, "onLayout");
            // A previous layout's document is closed before a new one is built for the new
            // attributes, which can change page size.
            if (this.pdfDocument != null) {
                this.pdfDocument.close();
            }
            this.pdfDocument = new PrintedPdfDocument(this.activity, newAttributes);
            // Document and attributes are stored before the cancel check, so they remain even when
            // layout is cancelled.
            this.printAttributes = newAttributes;
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                CardFolderStat.logException("print_error", "message", "pdf document layout canceled");
                return;
            }
            // An empty or null array reports failure instead of a zero-page document.
            if (this.pageCount <= 0) {
                callback.onLayoutFailed("page count must bigger than 0");
                CardFolderStat.logException("print_error", "message", "page count must bigger than 0");
                return;
            }
            callback.onLayoutFinished(new PrintDocumentInfo.Builder("print_output.pdf").setContentType(0).setPageCount(this.pageCount).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            Log.d(TAG, "onWrite");
            // Rebuilds the document when an earlier write closed it and a layout has supplied
            // attributes.
            if (this.pdfDocument == null && this.printAttributes != null) {
                this.pdfDocument = new PrintedPdfDocument(this.activity, this.printAttributes);
            }
            // The requested page ranges are not consulted: every page is written and ALL_PAGES is
            // reported.
            if (this.pageCount > 0 && this.pdfDocument != null) {
                int i;
                for (i = 0; i < this.pageCount; i++) {
                    PdfDocument.Page page = this.pdfDocument.startPage(i);
                    // Checked after each startPage; on cancel the document is closed and cleared
                    // before returning.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        this.pdfDocument.close();
                        this.pdfDocument = null;
                        CardFolderStat.logException("print_error", "message", "print canceled");
                        return;
                    }

                    // Page i always shows bitmap i; a null slot leaves that page blank.
                    drawPage(page, this.bitmaps[i]);
                    this.pdfDocument.finishPage(page);
                }

                try {
                    this.pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                } catch (Exception e) {
                    // A failed write reports the exception message, and the finally block still
                    // closes the document.
                    callback.onWriteFailed(e.getMessage());
                    CardFolderStat.logException("print_error", "message", "write pdf document failed : " + e.getMessage());
                    return;
                } finally {
                    // The document is always closed and cleared. A later write with no new layout
                    // then builds a fresh document from the last layout's attributes.
                    this.pdfDocument.close();
                    this.pdfDocument = null;
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                return;
            }
            // Reached when pageCount is zero or no layout has yet supplied attributes.
            callback.onWriteFailed("pdf document is null");
            CardFolderStat.logException("print_error", "message", "pdf document is null");
        }
    }

}
