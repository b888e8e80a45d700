/*
 * Marks the list entry for the add tile: its view type is TYPE_ADD (1), and parceling writes only
 * that marker.
 */
package com.xiaomi.jr.card.add;

import android.annotation.SuppressLint;
import android.os.Parcel;

@SuppressLint({"ParcelCreator"})
class CardAdditionAddItem extends CardAdditionItem {
    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(1);
    }
}
