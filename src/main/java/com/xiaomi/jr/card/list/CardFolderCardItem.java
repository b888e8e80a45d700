/*
 * Wraps one CardSummary in a SummaryHolder as a list row; view type 2 sets it apart from text (0)
 * and spacer (1) rows.
 */
package com.xiaomi.jr.card.list;

import com.xiaomi.jr.card.model.CardSummary;

class CardFolderCardItem extends ListItem {
    public CardFolderCardItem(CardSummary cardSummary) {
        super();
        data = new SummaryHolder(cardSummary);
    }

    public CardSummary getCardSummary() {
        return (CardSummary) data.value;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
