/*
 * A list row holding one string in a SummaryHolder, read back by getText, with view type 0.
 */
package com.xiaomi.jr.card.list;

class CardFolderTextItem extends ListItem {
    public CardFolderTextItem(String text) {
        super();
        data = new SummaryHolder(text);
    }

    public String getText() {
        return (String) data.value;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
