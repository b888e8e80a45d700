/*
 * Parses one wallet pay item from JSON and exposes its fields read-only. The type string decides
 * which of isBalance, isBindCard or isWallet holds. getPayInfo supplies the data the cashier pays
 * with when the item is picked.
 */
package com.norlatix.ucashier.data;

import org.json.JSONObject;

/**
 * One way to pay inside the wallet's own channel: its balance, a bound card, or a fast-pay card.
 */
public class WalletPayTypeItem {
    public static final String TYPE_BALANCE = "balance";
    public static final String TYPE_BIND_CARD = "bindCard";
    public static final String TYPE_WALLET = "wallet";

    private final String mType;
    private final String mPayName;
    private final String mPayTip;
    private final String mBankName;
    private final String mFastPayInfo;
    private final String mPayInfo;
    private final boolean mEnabled;

    private WalletPayTypeItem(JSONObject json) {
        // optString yields an empty string for a missing key, so no field is null; a missing or
        // unknown type makes all three type checks false.
        mType = json.optString(UCashierKeys.KEY_TYPE);
        mPayName = json.optString(UCashierKeys.KEY_PAY_NAME);
        mPayTip = json.optString(UCashierKeys.KEY_PAY_TIP);
        mBankName = json.optString(UCashierKeys.KEY_BANK_NAME);
        mFastPayInfo = json.optString("fastPayInfo");
        mPayInfo = json.optString(UCashierKeys.KEY_PAY_INFO);
        // Items without an enabled flag count as usable.
        mEnabled = json.optBoolean("enabled", true);
    }

    /**
     * The only way to build an item, since the constructor is private.
     */
    public static WalletPayTypeItem parse(JSONObject json) {
        return new WalletPayTypeItem(json);
    }

    public boolean isBalance() {
        return TYPE_BALANCE.equals(mType);
    }

    public boolean isBindCard() {
        return TYPE_BIND_CARD.equals(mType);
    }

    public boolean isWallet() {
        return TYPE_WALLET.equals(mType);
    }

    public String getFastPayInfo() {
        return mFastPayInfo;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public String getPayName() {
        return mPayName;
    }

    public String getPayTip() {
        return mPayTip;
    }

    public String getBankName() {
        return mBankName;
    }

    /** The pay data the wallet's channel pays with when this way is chosen. */
    public String getPayInfo() {
        return mPayInfo;
    }
}
