package com.norlatix.counter.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A discount the server offers for binding a new card of a bank.
 */
public class BindCardDiscount implements Serializable {
    public String mBankName;

    public String mDiscountDesc;

    public static BindCardDiscount fromJson(JSONObject json) {
        BindCardDiscount discount = new BindCardDiscount();
        discount.mBankName = json.optString("bankName");
        discount.mDiscountDesc = json.optString("discountDesc");
        return discount;
    }
}
