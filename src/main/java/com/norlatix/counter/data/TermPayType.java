package com.norlatix.counter.data;

import com.norlatix.counter.model.PayItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A term pay type: the texts of one term (title, summary, corner tip, tips under the grid), and,
 * as the pay method list's group row, the terms it gathers.
 */
public class TermPayType extends PayItem {
    public String mSummary;

    public String mCornerTips;

    public String mTermTips;

    public List<PayItem> mTerms = new ArrayList<>();

    public static TermPayType fromJson(JSONObject json) {
        TermPayType term = new TermPayType();
        term.mTitle = json.optString("title");
        term.mSummary = json.optString("summary");
        term.mCornerTips = json.optString("cornerTips");
        term.mTermTips = json.optString("termTips");
        return term;
    }

    @Override
    public boolean isTermGroup() {
        return true;
    }
}
