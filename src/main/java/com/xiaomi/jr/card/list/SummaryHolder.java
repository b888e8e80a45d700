/*
 * Untyped holder that lets a list item keep either a text or a CardSummary in one field.
 */
package com.xiaomi.jr.card.list;

import com.xiaomi.jr.card.model.CardSummary;

class SummaryHolder {
    Object value;

    SummaryHolder(String text) {
        this.value = text;
    }

    SummaryHolder(CardSummary summary) {
        this.value = summary;
    }
}
