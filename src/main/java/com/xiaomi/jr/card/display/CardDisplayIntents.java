/*
 * String constants for a card-summary broadcast action and several intent extra keys; the private
 * constructor prevents instances.
 */
package com.xiaomi.jr.card.display;

public class CardDisplayIntents {
    // 卡片信息改变全局广播
    public static final String ACTION_CARD_SUMMARY_UPDATE = "com.xiaomi.jr.action.CARD_SUMMARY_UPDATE";
    public static final String EXTRA_CARD_INFO = "cardInfo";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_SHOW_EDIT_BUTTON = "showEditButton";

    private CardDisplayIntents() {}
}
