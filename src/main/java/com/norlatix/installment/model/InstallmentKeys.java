/*
 * Holds JSON field names shared by the installment parsers, so one string serves
 * InstallmentOrderInfo, InstallmentPayType and InstallmentTerm. It extends WalletApi and adds only
 * these constants.
 */
package com.norlatix.installment.model;

import com.norlatix.wallet.api.WalletApi;

public class InstallmentKeys extends WalletApi {
    public static final String KEY_MAX_INSTALL_NUM_DESC = "maxInstallNumDesc";
    public static final String KEY_LABEL = "label";
    public static final String KEY_INSTALLMENT = "installment";

    /**
     * termActivityInfo, freeFeeDesc, reduceAmount, reduceDesc and reduceCouponList are read for
     * each term in InstallmentTerm.fromJson. dialogMessage and feeEntry are read at order level by
     * InstallmentOrderInfo.
     */
    public static final String KEY_TERM_ACTIVITY_INFO = "termActivityInfo";
    public static final String KEY_FEE_ENTRY = "feeEntry";
    public static final String KEY_REDUCE_COUPON_LIST = "reduceCouponList";
    public static final String KEY_SELECTED = "selected";
    public static final String KEY_DIALOG_MESSAGE = "dialogMessage";
    public static final String KEY_ACTIVITY_INFO = "activityInfo";
    public static final String KEY_SEL_TER_RE_COP_INDEXS = "selTerReCopIndexs";
    public static final String KEY_REDUCE_AMOUNT = "reduceAmount";
    public static final String KEY_REDUCE_DESC = "reduceDesc";
    public static final String KEY_TIP = "tip";
    public static final String KEY_FREE_FEE_DESC = "freeFeeDesc";

    /**
     * These two, with activityInfo, maxInstallNumDesc and selTerReCopIndexs, are read for each pay
     * type in InstallmentPayType.parse.
     */
    public static final String KEY_INTEREST_ALLOW_ACT_INFO = "interestAllowActInfo";
    public static final String KEY_SEL_TER_RE_ACT_INFO = "selTerReActInfo";
}
