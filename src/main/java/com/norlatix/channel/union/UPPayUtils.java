/*
 * Static checks used by NFCChannel's pay and prepare paths, comparing the SDK's secure-element
 * name, type, error code and error description against fixed constants. TextUtils.equals treats
 * null against a constant as unequal, so null inputs never match.
 */
package com.norlatix.channel.union;

import android.text.TextUtils;

public class UPPayUtils {

    public static final String UPPAY_SENAME = "Mi Pay";
    public static final String UPPAY_SETYPE = "25";
    public static final String ERROR_CODE_NO_NORLATIX_CARD = "02";

    public static final String ERROR_DESC_UNLOGIN = "[ 304 ]";
    public static final String ERROR_DESC_SEARCH_PHONE_CLOSE = "[ 305 ]";
    public static final String ERROR_DESC_NFC_CLOSE = "[ 307 ]";
    public static final String ERROR_DESC_SETTINGS_NORLATIX_DEFAULT = "[ 308 ]";

    private UPPayUtils() {
    }

    public static boolean available(String sEName, String sEType) {
        boolean result = TextUtils.equals(sEName, UPPayUtils.UPPAY_SENAME)
                && TextUtils.equals(sEType, UPPayUtils.UPPAY_SETYPE);
        return result;
    }

    public static boolean availableOnError(String sEName, String sEType, String errorCode, String errorDesc) {
        // Name and type must both match first. After that, either the no-card code or a listed
        // description is enough.
        return available(sEName, sEType) && ((isNoCardError(errorCode)) || isIgnoreErrorDesc(errorDesc));
    }

    public static boolean isIgnoreErrorDesc(String errorDesc) {
        // Exact string comparison, including the brackets and spaces.
        boolean result = TextUtils.equals(ERROR_DESC_UNLOGIN, errorDesc)
                || TextUtils.equals(ERROR_DESC_SEARCH_PHONE_CLOSE, errorDesc)
                || TextUtils.equals(ERROR_DESC_NFC_CLOSE, errorDesc)
                || TextUtils.equals(ERROR_DESC_SETTINGS_NORLATIX_DEFAULT, errorDesc);
        return result;
    }

    public static boolean isNoCardError(String errorCode) {
        return TextUtils.equals(errorCode, ERROR_CODE_NO_NORLATIX_CARD);
    }
}
