/*
 * Parses an "agreements" JSON array into Agreement objects. Only entries with a non-empty id and
 * name, as checked by StringHelper.areAllNotEmpty, are kept. getAgreementIds turns the kept list
 * into a single string: ALL when the list is empty, otherwise the ids of type "2" agreements
 * joined with "|".
 */
package com.norlatix.installment.model;

import android.text.TextUtils;

import com.norlatix.common.exception.PaymentException;
import com.norlatix.common.exception.ResponseParseException;
import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.utils.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentAgreements extends BaseResponse implements Serializable {
    private static String AGREEMENTS_KEY = "agreements";
    public static String ALL = "ALL";

    private ArrayList<Agreement> mAgreements = new ArrayList<>();

    public ArrayList<Agreement> getAgreements() {
        return mAgreements;
    }

    /**
     * Example: agreements a (type 2), b (type 1) and c (type 2) give "a|c". A non-empty list with
     * no type "2" entry gives an empty string, not ALL.
     */
    public String getAgreementIds() {
        if(mAgreements.isEmpty()) {
            return ALL;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for(Agreement agreement : mAgreements) {
            if(TextUtils.equals(agreement.getType(), "2")) {
                // The counter i counts only matched agreements, so the separator goes before every
                // match except the first, even when earlier entries were skipped.
                if(i == 0) {
                    builder.append(agreement.getId());
                } else {
                    builder.append("|")
                            .append(agreement.getId());
                }
                i++;
            }
        }
        return builder.toString();
    }


    @Override
    protected void doParse(JSONObject jsonObject) throws PaymentException {
        JSONArray array = jsonObject.optJSONArray(AGREEMENTS_KEY);
        // A missing or empty array leaves the list empty, so getAgreementIds then returns ALL.
        if(array == null || array.length() == 0) {
            return;
        }
        // A bad entry throws, and the exception is wrapped as ResponseParseException. Agreements
        // added before that entry stay in the list.
        try {
            for(int i = 0; i < array.length(); i++) {
                Agreement agreement = Agreement.fromJson(array.getJSONObject(i));
                if(StringHelper.areAllNotEmpty(new String[]{agreement.id, agreement.name})) {
                    mAgreements.add(agreement);
                }
            }
        } catch (Exception e) {
            throw new ResponseParseException(e);
        }
    }

    public static class Agreement implements Serializable {
        private String name;
        private String id;
        private String address;
        private String type;

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setId(String id) {
            this.id = id;
        }


        /**
         * All four keys are read with getString, so any missing key throws JSONException instead
         * of leaving the field null.
         */
        public static Agreement fromJson(JSONObject jsonObject) throws JSONException {
            Agreement agreement = new Agreement();
            agreement.id = jsonObject.getString("id");
            agreement.name = jsonObject.getString("name");
            agreement.address = jsonObject.getString("address");
            agreement.type = jsonObject.getString("type");
            return agreement;
        }
    }
}
