package com.norlatix.ucashier.data;

import com.norlatix.common.http.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The order the cashier pays, as the server gives it: amount (in cents), merchant and product,
 * seconds left to pay, and the pay types offered.
 */
public class UCashierOrder extends BaseResponse {
    public long mAmount;
    public String mMerchantName;
    public String mProductName;
    public long mRemainingTime;
    public int mDefaultPayTypeIndex;
    public final List<PayType> mPayTypes = new ArrayList<>();

    @Override
    protected void doParse(JSONObject json) {
        mAmount = json.optLong(UCashierKeys.KEY_AMOUNT);
        mMerchantName = json.optString(UCashierKeys.KEY_MERCHANT_NAME);
        mProductName = json.optString(UCashierKeys.KEY_PRODUCT_NAME);
        mRemainingTime = json.optLong(UCashierKeys.KEY_REMAINING_TIME);
        mDefaultPayTypeIndex = json.optInt(UCashierKeys.KEY_DEFAULT_PAY_TYPE_INDEX);
        JSONArray payTypes = json.optJSONArray(UCashierKeys.KEY_PAY_TYPES);
        for (int i = 0; payTypes != null && i < payTypes.length(); i++) {
            mPayTypes.add(new PayType(payTypes.optJSONObject(i)));
        }
    }

    /** A pay type: its channel (a CHANNEL name), texts, pay data and the wallet's own ways to pay. */
    public static class PayType {
        public final String mPayType;
        public final String mPayName;
        public final String mPayTip;
        public final String mPayInfo;
        public final List<WalletPayTypeItem> mWalletPayTypes = new ArrayList<>();

        PayType(JSONObject json) {
            mPayType = json.optString(UCashierKeys.KEY_PAY_TYPE);
            mPayName = json.optString(UCashierKeys.KEY_PAY_NAME);
            mPayTip = json.optString(UCashierKeys.KEY_PAY_TIP);
            mPayInfo = json.optString(UCashierKeys.KEY_PAY_INFO);
            JSONArray cards = json.optJSONArray(UCashierKeys.KEY_CARD_LIST);
            for (int i = 0; cards != null && i < cards.length(); i++) {
                mWalletPayTypes.add(WalletPayTypeItem.parse(cards.optJSONObject(i)));
            }
        }
    }
}
