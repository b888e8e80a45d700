package com.norlatix.channel;

/**
 * The cashier's pay channels. A pay type from the server names its channel by the constant's name.
 */
public enum CHANNEL {
    NORLATIX,
    XIAOMI_FQ,
    NORLATIX_CREDIT_CARD_FQ,
    NORLATIX_NFC,
    UNION_PAY,
    UMS_ALIPAY_MINIPRO,
    UMS_WEIXIN_MINIPRO
}
