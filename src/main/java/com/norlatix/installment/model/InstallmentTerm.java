/*
 * Represents one installment option: the number of terms, fee, total, per-term payment, display
 * texts and linked coupon data. fromJson reads it by hand with org.json. The @SerializedName keys
 * match the same JSON names for Gson use. equals and hashCode use the same six fields, so two
 * options are equal exactly when term, fee, total, each payment and the two per-term texts are
 * equal.
 */
package com.norlatix.installment.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norlatix.common.exception.ResponseParseException;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentTerm implements Serializable {

    @SerializedName("term")
    public int mTerm;

    @SerializedName("fee")
    public long mFee;

    @SerializedName("total")
    public long mTotal;

    @SerializedName("each")
    public long mEachPay;

    @SerializedName("eachDesc")
    public String mEachDesc;

    @SerializedName("eachFeeDesc")
    public String mEachFeeDesc;

    @SerializedName("totalDesc")
    public String mTotalDesc;

    @SerializedName("tip")
    public String mTip;

    @SerializedName("selected")
    public boolean mSelected;

    @SerializedName("couponId")
    public String mCouponId;

    @SerializedName("termActivityInfo")
    public String mTermActivityInfo;

    @SerializedName("freeFeeDesc")
    public String mFreeFeeDesc;

    @SerializedName("reduceAmount")
    public long mReduceAmount;

    @SerializedName("reduceDesc")
    public String mReduceDesc;

    public ArrayList<Integer> mReduceCouponList = new ArrayList<>();

    /**
     * term, total, fee and each are required and throw when missing, which is wrapped as
     * ResponseParseException. The rest are optional: strings default to "", selected to false and
     * reduceAmount to 0.
     */
    public static InstallmentTerm fromJson(JSONObject json) throws ResponseParseException {
        try {
            InstallmentTerm term = new InstallmentTerm();
            term.mTerm = json.getInt("term");
            term.mTotal = json.getLong("total");
            term.mFee = json.getLong("fee");
            term.mEachPay = json.getLong("each");
            term.mEachDesc = json.optString("eachDesc");
            term.mEachFeeDesc = json.optString("eachFeeDesc");
            term.mTotalDesc = json.optString("totalDesc");
            term.mTip = json.optString("tip");
            term.mSelected = json.optBoolean("selected");
            term.mCouponId = json.optString("couponId", "");
            term.mTermActivityInfo = json.optString(InstallmentKeys.KEY_TERM_ACTIVITY_INFO);
            term.mFreeFeeDesc = json.optString(InstallmentKeys.KEY_FREE_FEE_DESC);
            term.mReduceDesc = json.optString(InstallmentKeys.KEY_REDUCE_DESC);
            term.mReduceAmount = json.optLong(InstallmentKeys.KEY_REDUCE_AMOUNT);
            JSONArray reduceCouponList = json.optJSONArray(InstallmentKeys.KEY_REDUCE_COUPON_LIST);

            term.mReduceCouponList.clear();

            // Each element is read with getInt, so an element that cannot be read as an int throws
            // and fails the whole term.
            if(reduceCouponList != null && reduceCouponList.length() > 0){
                for(int i = 0; i < reduceCouponList.length(); i++){
                    term.mReduceCouponList.add(reduceCouponList.getInt(i));
                }
            }
            return term;
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }

    /**
     * Selection, coupon, tip and reduction fields are not compared, so terms that differ only in
     * those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(!(o instanceof InstallmentTerm)) {
            return false;
        }

        InstallmentTerm other = (InstallmentTerm) o;

        return mTerm == other.mTerm && mFee == other.mFee && mEachPay == other.mEachPay &&
                mTotal == other.mTotal && TextUtils.equals(other.mEachDesc, mEachDesc) &&
                TextUtils.equals(other.mEachFeeDesc, mEachFeeDesc);
    }

    /**
     * Each long is folded into an int by XORing its high and low halves, e.g. mFee 5 gives 5. Null
     * strings count as 0, which keeps the hash consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = mTerm;
        result = 31 * result + (int) (mFee ^ (mFee >>> 32));
        result = 31 * result + (int) (mEachPay ^ (mEachPay >>> 32));
        result = 31 * result + (int) (mTotal ^ (mTotal >>> 32));
        result = 31 * result + (mEachDesc != null ? mEachDesc.hashCode() : 0);
        result = 31 * result + (mEachFeeDesc != null ? mEachFeeDesc.hashCode() : 0);
        return result;
    }

}
