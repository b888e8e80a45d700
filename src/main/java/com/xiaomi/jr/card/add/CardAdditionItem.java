/*
 * Base type for the adapter's list entries; getViewType returns TYPE_CHOOSE or TYPE_ADD, and that
 * picks the row layout.
 */
package com.xiaomi.jr.card.add;

import android.os.Parcelable;

public abstract class CardAdditionItem implements Parcelable {
    static final int TYPE_ADD = 1;
    static final int TYPE_CHOOSE = 0;

    abstract int getViewType();
}
