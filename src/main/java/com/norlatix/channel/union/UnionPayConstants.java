/*
 * Intent extra keys. The first three carry the launch request into UnionPayActivity, and the last
 * two are read back from the returned intent.
 */
package com.norlatix.channel.union;

import com.norlatix.common.data.CommonConstants;

public class UnionPayConstants extends CommonConstants {
    public static final String KEY_UPPAY_EXTRAS_ORDER_INFO = "orderInfo";
    public static final String KEY_UPPAY_EXTRAS_SETYPE = "seType";
    public static final String KEY_UPPAY_EXTRAS_TYPE = "type";
    public static final String KEY_UPPAY_EXTRAS_PAY_RESULT = "pay_result";
    public static final String KEY_UPPAY_EXTRAS_RESULT_DATA = "result_data";
}
