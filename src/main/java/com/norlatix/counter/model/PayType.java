package com.norlatix.counter.model;

import android.text.TextUtils;

import com.norlatix.common.exception.ResponseParseException;
import com.norlatix.installment.model.InstallmentAgreements.Agreement;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One way to pay an order as the server lists it: its type, whether it can be used now, the
 * coupons it takes and the agreements the user must accept for it.
 */
public class PayType implements Serializable {
    public String mPayType;

    public boolean mIsLastUse;

    public boolean mAvailable = true;

    public ArrayList<BindCardDiscount> mBindCardDisCountList;

    /**
     * Indices into the order's coupon list that this pay type accepts.
     */
    public ArrayList<Integer> mSupportCouponList = new ArrayList<>();

    public boolean mForceSelectCoupon;

    /**
     * -1 means no forced coupon.
     */
    public int mForceCouponIndex = -1;

    public ArrayList<Agreement> mAgreements = new ArrayList<>();

    /**
     * Fills payType from json; a missing required field becomes ResponseParseException.
     */
    public static void parsePayType(JSONObject json, PayType payType) throws ResponseParseException {
        payType.parse(json);
    }

    /**
     * A card bound to the account: it carries a bind id.
     */
    public boolean isBoundCard() {
        return !TextUtils.isEmpty(getBindId());
    }

    /**
     * A card that must be bound before paying: no bind id yet and a bind type ("...BIND").
     */
    public boolean needBindCard() {
        return TextUtils.isEmpty(getBindId()) && mPayType != null && mPayType.endsWith("BIND");
    }

    public String getTitle() {
        return mPayType;
    }

    public String getDescription() {
        return "";
    }

    public String getBindId() {
        return null;
    }

    protected void parse(JSONObject json) throws ResponseParseException {
        if (json == null) {
            return;
        }
        try {
            mPayType = json.getString("payType");
            mIsLastUse = json.optBoolean("isLastUse");
            mAvailable = json.optBoolean("available", true);
            mForceSelectCoupon = json.optBoolean("forceSelectCoupon");
            mForceCouponIndex = json.optInt("forceCouponIndex", -1);
            JSONArray coupons = json.optJSONArray("supportCouponList");
            if (coupons != null) {
                mSupportCouponList.clear();
                for (int i = 0; i < coupons.length(); i++) {
                    mSupportCouponList.add(coupons.getInt(i));
                }
            }
            JSONArray discounts = json.optJSONArray("bindCardDiscountList");
            if (discounts != null) {
                mBindCardDisCountList = new ArrayList<>();
                for (int i = 0; i < discounts.length(); i++) {
                    mBindCardDisCountList.add(BindCardDiscount.fromJson(discounts.getJSONObject(i)));
                }
            }
            JSONArray agreements = json.optJSONArray("agreements");
            if (agreements != null) {
                mAgreements.clear();
                for (int i = 0; i < agreements.length(); i++) {
                    mAgreements.add(Agreement.fromJson(agreements.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }
}
