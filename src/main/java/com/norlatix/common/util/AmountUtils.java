package com.norlatix.common.util;

/**
 * The installment pages' name for {@link com.norlatix.common.utils.AmountUtils}.
 */
public class AmountUtils {

    private AmountUtils() {
    }

    /** Cents as yuan with two decimals, e.g. 1230 as "12.30". */
    public static String formatAmount(long cents) {
        return com.norlatix.common.utils.AmountUtils.format(cents);
    }
}
