package com.norlatix.counter.data;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.counter.model.PayItem;

/**
 * The texts the counter shows for a pay item.
 */
public class PayItemTextFormatter {

    public static String getTitle(Context context, PayItem item) {
        return item.mTitle;
    }

    /**
     * A term group shows the title of its first term.
     */
    public static String format(Context context, PayItem item) {
        if (item.isTermGroup()) {
            TermPayType group = (TermPayType) item;
            return group.mTerms.isEmpty() ? group.mTitle : group.mTerms.get(0).mTitle;
        }
        return getTitle(context, item);
    }

    /**
     * The item's title and, for a term, the term's title: "Credit pay 3 terms".
     */
    public static String getDescription(Context context, PayItem item) {
        if (item.mTermPayType == null || TextUtils.isEmpty(item.mTermPayType.mTitle)) {
            return item.mTitle;
        }
        return (item.mTitle + " " + item.mTermPayType.mTitle).trim();
    }

    public static String getSubSummary(Context context, PayItem item) {
        return item.mTermPayType != null ? item.mTermPayType.mSummary : item.mContentHint;
    }
}
