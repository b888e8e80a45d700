package com.norlatix.common.utils;

import java.math.BigDecimal;

/**
 * Money amounts: the SDK keeps them in cents.
 */
public class AmountUtils {

    private AmountUtils() {
    }

    /** Cents as yuan with two decimals, e.g. 1230 as "12.30". */
    public static String format(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** Same as {@link #format}: the installment pages' name. */
    public static String formatAmount(long cents) {
        return format(cents);
    }
}
