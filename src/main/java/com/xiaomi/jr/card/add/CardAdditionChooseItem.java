/*
 * Marks a chosen-card entry: the adapter shows its bitmap, its view type is TYPE_CHOOSE (0), and
 * parceling writes only that marker, not the bitmap.
 */
package com.xiaomi.jr.card.add;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Parcel;

@SuppressLint({"ParcelCreator"})
class CardAdditionChooseItem extends CardAdditionItem {
    Bitmap bitmap;

    @Override
    int getViewType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(0);
    }
}
