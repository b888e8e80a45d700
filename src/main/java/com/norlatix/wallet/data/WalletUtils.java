/*
 * Tells whether a process type names a withdrawal; the match is exact and case-sensitive, and null
 * gives false.
 */
package com.norlatix.wallet.data;

import android.text.TextUtils;

public class WalletUtils {

    public static boolean isWithdrawProcess(String processType) {
        return TextUtils.equals(processType, "WITHDRAW");
    }
}
