/*
 * Shared table of int codes and string keys that holds only compile-time constants and has no
 * behaviour. It extends CommonConstants, so code naming UCashierKeys also reaches the parent's
 * constants, and a field declared here with a parent's name would hide the parent's. Because every
 * field is a static final constant, the compiler copies its value into each class that uses it, so
 * a changed value only takes effect in callers after they are recompiled.
 */
package com.norlatix.ucashier.data;

import com.norlatix.common.data.CommonConstants;

public class UCashierKeys extends CommonConstants {

    // normal int params.
    public static final int CODE_TEN = 10;
    /**
     * CODE_ZERO, CODE_ONE and CODE_TWO, like CODE_TEN above, hold the number their name spells;
     * changing one makes the name lie to every caller.
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;

    /**
     * Each KEY_ value is matched as an exact, case-sensitive string, so a change in spelling, case
     * or spacing stops it matching text that uses the old spelling; values here are camelCase
     * unless noted.
     */
    public static final String KEY_ACTIVITY_DESC = "activityDesc";
    public static final String KEY_ALIPAY_FQ_NUM = "alipayFqNum";
    public static final String KEY_ALIPAY_VERSION = "alipayVersion";
    public static final String KEY_CHECK_STATUS = "checkStatus";
    public static final String KEY_CHECKED = "checked";
    public static final String KEY_COUPON_INFO_MAP = "couponInfoMap";
    public static final String KEY_COUPON_LIST = "couponList";
    public static final String KEY_CREDIT_CARD_FQ_NUM = "creditCardFqNum";
    public static final String KEY_DEFAULT_PAY_TYPE_INDEX = "defaultPayTypeIndex";
    public static final String KEY_DESC = "desc";
    public static final String KEY_DETAILS = "details";
    public static final String KEY_HELP_URL = "helpUrl";
    public static final String KEY_MERCHANT_NAME = "merchantName";
    /**
     * miuiUiVersion, miuiUiVersionCode and, further down, miuiVersion are three separate keys with
     * near-identical names; picking the wrong constant reads or writes a different entry.
     */
    public static final String KEY_MIUI_UI_VERSION = "miuiUiVersion";
    public static final String KEY_MIUI_UI_VERSION_CODE = "miuiUiVersionCode";
    public static final String KEY_MORE_ICON_URL = "moreIconUrl";
    public static final String KEY_MORE_PAY_TYPE_INFO = "morePayTypeInfo";
    public static final String KEY_MORE_PAY_TYPES = "morePayTypes";
    public static final String KEY_MORE_TIP = "moreTip";
    public static final String KEY_NOTICE_MESSAGE = "noticeMessage";
    public static final String KEY_ORDER = "order";
    public static final String KEY_ORDER_INFO = "orderInfo";
    public static final String KEY_PAY_ICON_URL = "payIconUrl";
    public static final String KEY_PAY_NAME = "payName";
    public static final String KEY_PAY_TIP = "payTip";
    public static final String KEY_PAY_TIP_EXT = "payTipExt";
    /**
     * payType, payTypes, morePayTypes, supportPayTypes and, later, bottomPayTypes are all distinct
     * keys, so the singular and plural forms are not interchangeable.
     */
    public static final String KEY_PAY_TYPE = "payType";
    public static final String KEY_PAY_TYPES = "payTypes";
    public static final String KEY_SE_TYPE = "seType";
    public static final String KEY_SELECTED_POSITION = "selectedPosition";
    public static final String KEY_SUPPORT_PAY_TYPES = "supportPayTypes";
    public static final String KEY_SUFFIX_ICON_URL = "suffixIconUrl";
    public static final String KEY_UCASHIER_VERSION_CODE = "ucashierVersionCode";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_ACTIVITY_LIST = "activityList";
    public static final String KEY_MIUI_VERSION = "miuiVersion";
    public static final String KEY_CARD_LIST = "cardList";
    public static final String KEY_BANK_NAME = "bankName";
    public static final String KEY_BANK_ICON_URL = "bankIconUrl";

    /**
     * These values are short lowercase words such as "os", "term" and "type"; they are easy to
     * confuse with longer keys that start the same way, like termCost or payType.
     */
    public static final String KEY_BIND_ID = "bindId";
    public static final String KEY_COUPON_ID = "couponId";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_INDEX = "index";
    public static final String KEY_OS = "os";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_TERM = "term";
    public static final String KEY_TRADE = "trade";
    public static final String KEY_TYPE = "type";

    /**
     * result_data and pay_result use snake_case and UCashier starts with a capital, unlike the
     * camelCase keys around them; normalizing their case would change the matched strings.
     */
    public static final String KEY_RESULT_DATA = "result_data";
    public static final String KEY_TRADE_QUERY_URL = "tradeQueryUrl";
    public static final String KEY_V2 = "v2";
    public static final String KEY_UCASHIER_NAME = "UCashier";
    public static final String KEY_PAY_RESULT = "pay_result";
    /**
     * Keys whose values end in Color, then three separate theme keys: dayThemeInfo, nightThemeInfo
     * and themeInfo.
     */
    public static final String KEY_ORDER_FEE_COLOR = "orderFeeColor";
    public static final String KEY_RADIO_BTN_BG_COLOR = "radioBtnBgColor";
    public static final String KEY_BTN_BG_COLOR = "btnBgColor";
    public static final String KEY_BTN_TXT_COLOR = "btnTxtColor";
    public static final String KEY_DAY_THEME_INFO = "dayThemeInfo";
    public static final String KEY_NIGHT_THEME_INFO = "nightThemeInfo";
    public static final String KEY_THEME_INFO = "themeInfo";

    public static final String KEY_BOTTOM_PAY_TYPES = "bottomPayTypes";
    public static final String KEY_CHARGE_TYPE = "chargeType";
    public static final String KEY_CREDIT_CARD_BANK = "creditCardBank";
    public static final String KEY_DISCOUNT = "discount";
    public static final String KEY_DISCOUNT_AMOUNT = "discountAmount";
    public static final String KEY_FEE_RATE = "feeRate";
    public static final String KEY_FIRST_STAGE_INTEREST = "firstStageInterest";
    public static final String KEY_INSTALLMENT_ACTIVITY_LIST = "installmentActivityList";
    public static final String KEY_INSTALLMENT_LIST = "installmentList";
    /**
     * The INSTMNT names keep the abbreviation in the string value too, so the value is spelled
     * instmnt and not a longer form.
     */
    public static final String KEY_INSTMNT_DETAIL_SELECTED_TXT_COLOR = "instmntDetailSelectedTxtColor";
    public static final String KEY_INSTMNT_SELECTED_BG_COLOR = "instmntSelectedBgColor";
    public static final String KEY_INSTMNT_SELECTED_FRAME_COLOR = "instmntSelectedFrameColor";
    public static final String KEY_INSTMNT_SELECTED_TXT_COLOR = "instmntSelectedTxtColor";
    public static final String KEY_IS_RECOMMEND = "isRecommend";
    public static final String KEY_MORE_TITLE = "moreTitle";
    public static final String KEY_PAY_BANK = "payBank";
    public static final String KEY_PAY_INFO = "payInfo";
    public static final String KEY_PAY_TITLE = "payTitle";
    public static final String KEY_PRODUCT_NAME = "productName";
    public static final String KEY_REMAINING_TIME = "remainingTime";
    /**
     * showExitTip and tipsWhenExit are two different keys despite their similar names.
     */
    public static final String KEY_SHOW_EXIT_TIP = "showExitTip";
    public static final String KEY_STAGE_INTEREST = "stageInterest";
    public static final String KEY_TERM_COST = "termCost";
    public static final String KEY_TERM_INFO_LIST = "termInfoList";
    public static final String KEY_TERM_NUM_LIST = "termNumList";
    public static final String KEY_TIPS_WHEN_EXIT = "tipsWhenExit";
    public static final String KEY_TOTAL_COST = "totalCost";
    public static final String KEY_TOTAL_FEE = "totalFee";
    public static final String KEY_TOTAL_INTEREST = "totalInterest";
    public static final String KEY_TRADE_ID = "tradeId";
    public static final String KEY_XIAOMI_FQ_NUM = "xiaomiFqNum";
    /**
     * amount is separate from totalFee, discountAmount and totalCost, so each constant reads its
     * own entry.
     */
    public static final String KEY_AMOUNT = "amount";
}
