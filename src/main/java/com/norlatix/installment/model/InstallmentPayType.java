/*
 * Extends PayType with installment data: bank and binding ids, display strings, card scheme,
 * agreement count and the list of InstallmentTerm choices. parse fills these after the base
 * PayType fields. mSelectedPos is shared state between parse, setSelectedPos and the getters. Each
 * reader treats an unset or out-of-range position in its own way.
 */
package com.norlatix.installment.model;

import android.text.TextUtils;
import android.util.Log;

import com.norlatix.common.entry.EntryData;
import com.norlatix.common.exception.ResponseParseException;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.counter.model.PayType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentPayType extends PayType {
    private static final String LOG_TAG = "installment_payType";
    private static final String TERMS_KEY = "terms";

    public String mBankId;

    public String mBindId;

    public String mLogoUrl;

    public String mTitle;

    public String mActivityInfo;

    public ArrayList<InstallmentTerm> mTerms = new ArrayList<>();

    /**
     * -1 means no term chosen. getSelectedPos reports 0 for it, getDescription returns "", and
     * getSelectedTermInfo changes it to 0.
     */
    private int mSelectedPos = -1;

    public int mAgreementNum;

    public EntryData mFeeEntryData;

    public String mFeeTitle;

    public String mInterestAllowActInfo;

    public String mSelTerReActInfo;

    public String mMaxInstallNumDesc;

    public ArrayList<Integer> mSelTerReCopIndexList = new ArrayList<>();

    /**
     * 信用卡分期的卡组织
     */
    public String mCardScheme;

    /**
     * 信用卡分期的卡组织的LOGO
     */
    public String mCardSchemeIcon;

    /**
     * Negative positions are ignored and the current choice is kept. An index past the end is
     * stored as given and handled by the getters.
     */
    public void setSelectedPos(int pos) {
        if(pos >= 0) {
            mSelectedPos = pos;
        }
    }

    @Override
    public String getDescription() {
        if(mSelectedPos < 0 || mSelectedPos >= mTerms.size()) {
            return "";
        }
        InstallmentTerm term = mTerms.get(mSelectedPos);
        if(term == null){
            return "";
        }
        // Example: eachDesc "Each 100" and eachFeeDesc "" give "Each 100", because trim drops the
        // joining space.
        return (term.mEachDesc + " " + term.mEachFeeDesc).trim();
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public int getSelectedPos() {
        return mSelectedPos < 0 ? 0 : mSelectedPos;
    }

    /**
     * Returns 0 when there are no terms. Otherwise it returns the term count of the selected, or
     * reset, position.
     */
    public int getSelectedTerm(){
        InstallmentTerm term = getSelectedTermInfo();
        if(term == null){
            return 0;
        }
        return term.mTerm;
    }

    public InstallmentTerm getSelectedTermInfo() {
        if(mTerms.isEmpty()) {
            return null;
        }
        // Out-of-range positions are written back as 0, so after this call getDescription and
        // getSelectedPos agree on the first term.
        if(mSelectedPos < 0 || mSelectedPos >= mTerms.size()) {
            mSelectedPos = 0;
        }
        return mTerms.get(mSelectedPos);
    }

    /**
     * mPayType is inherited from PayType.
     */
    public boolean isCreditInstallment() {
        return TextUtils.equals(mPayType, "CREDITINSTALLMENT");
    }

    public boolean isCreditInstallmentBind() {
        return TextUtils.equals(mPayType, "CREDITINSTALLMENTBIND");
    }

    public void setFeeEntryData(EntryData feeEntryData) {
        mFeeEntryData = feeEntryData;
    }

    public void setFeeTitle(String feeTitle) {
        this.mFeeTitle = feeTitle;
    }

    @Override
    public String getBindId() {
        return mBindId;
    }

    @Override
    protected void parse(JSONObject json) throws ResponseParseException {
        // The base PayType fields are parsed first, before this method checks json for null.
        super.parse(json);
        if(json == null) {
            Log.d(LOG_TAG, "parse json is null");
            return;
        }

        try {
            mBindId = json.optString("bindId");
            mBankId = json.optString("bankId");
            // imageUrl and payTypeTitle are required and throw when missing. The other fields here
            // use opt* reads with empty or 0 defaults.
            mLogoUrl = json.getString("imageUrl");
            mTitle = json.getString("payTypeTitle");
            mActivityInfo = json.optString(InstallmentKeys.KEY_ACTIVITY_INFO);
            // An explicit selectedTermPos takes precedence. The terms loop below fills the
            // position only while it is still negative.
            mSelectedPos = json.optInt("selectedTermPos", -1);
            mInterestAllowActInfo = json.optString(InstallmentKeys.KEY_INTEREST_ALLOW_ACT_INFO);
            mSelTerReActInfo = json.optString(InstallmentKeys.KEY_SEL_TER_RE_ACT_INFO);
            mMaxInstallNumDesc = json.optString(InstallmentKeys.KEY_MAX_INSTALL_NUM_DESC);
            mCardScheme = json.optString("cardScheme");
            mCardSchemeIcon = json.optString("cardSchemeLogo");
            mAgreementNum = json.optInt("agrmtsNum", 0);


            // When the array is absent, the existing list is kept. When it is present, the list is
            // replaced and negative entries are dropped, e.g. [2, -1, 0] becomes [2, 0].
            JSONArray conIndex = json.optJSONArray(InstallmentKeys.KEY_SEL_TER_RE_COP_INDEXS);
            if(conIndex == null){
                LogUtils.log(LOG_TAG, "parse conIndex array is null");
            }else{
                mSelTerReCopIndexList.clear();
                for(int i = 0; i < conIndex.length(); i++){
                    int index = conIndex.getInt(i);
                    if(index >= 0){
                        mSelTerReCopIndexList.add(index);
                    }
                }
            }

            // Without a terms array the method returns here, leaving the previous mTerms and the
            // selectedTermPos value untouched.
            JSONArray terms = json.optJSONArray(TERMS_KEY);
            if(terms == null) {
                Log.d(LOG_TAG, "parse terms array is null");
                return;
            }
            mTerms.clear();
            for(int i = 0; i < terms.length(); i++) {
                InstallmentTerm term = InstallmentTerm.fromJson(terms.getJSONObject(i));
                if(term != null) {
                    mTerms.add(term);
                    // Example: no selectedTermPos and terms with selected flags [false, true,
                    // true] give position 1. The later true term is ignored.
                    if(mSelectedPos < 0 && term.mSelected) {
                        mSelectedPos = i;
                    }
                } else {
                    Log.d(LOG_TAG, "parse term at " + i + " is null");
                }
            }
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }
}
