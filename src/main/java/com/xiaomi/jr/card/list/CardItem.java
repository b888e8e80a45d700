/*
 * List entry of view type 4 that wraps a CardSummary in a SummaryHolder and casts it back when
 * read.
 */
package com.xiaomi.jr.card.list;

import com.xiaomi.jr.card.model.CardSummary;

class CardItem extends ListItem {
    public CardItem(CardSummary summary) {
        this.data = new SummaryHolder(summary);
    }

    public CardSummary getSummary() {
        return (CardSummary) this.data.value;
    }

    @Override
    public int getViewType() {
        return 4;
    }
}
