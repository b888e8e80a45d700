/*
 * Carries what a print preview needs, serializable: an ID-card flag, a watermark text and an
 * ordered list of images, each pairing an image id with a key. PrintHelper.printPreview walks the
 * list in order and uses isImageIdValid to choose between building a card pair and loading a
 * single card bitmap.
 */
package com.xiaomi.jr.card.display.preview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreviewData implements Serializable {
    private boolean mIsIDCard;
    private String mWaterMaskText;
    private ArrayList<PreviewImage> mImages;

    public PreviewData(boolean isIDCard, String waterText, ArrayList<PreviewImage> images) {
        mIsIDCard = isIDCard;
        mWaterMaskText = waterText;
        mImages = images;
    }

    public List<PreviewImage> getImages() {
        // Returns the stored list itself, so changes made through it show in this object.
        return mImages;
    }

    public String getWaterMaskText() {
        return mWaterMaskText;
    }

    public boolean isIDCard() {
        return mIsIDCard;
    }

    public static class PreviewImage implements Serializable {
        private String mImageId;
        private String mKey;

        public PreviewImage(String imageId, String key) {
            mImageId = imageId;
            mKey = key;
        }

        public String getImageId() {
            return mImageId;
        }

        public String getKey() {
            return mKey;
        }

        public boolean isImageIdValid() {
            // Valid only with exactly two underscore-separated parts: "a_b" passes, while "a" and
            // "a_b_c" do not; split drops trailing empty parts, so "a_" yields one part.
            String[] parts = mImageId.split("_");
            return parts.length == 2;
        }
    }
}
