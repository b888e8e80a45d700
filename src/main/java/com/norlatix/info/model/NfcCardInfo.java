package com.norlatix.info.model;

/**
 * The NFC cards of one kind ("traffic_card", "mifare_card", "bank_card") the user holds: how many,
 * and the default card's type, balance (in cents) and extra state.
 */
public class NfcCardInfo {
    public String mNfcType;
    public int mCardQuantity;
    public String mDefaultCardType;
    public int mDefaultCardBalance;
    public int mExtraInfo;
}
