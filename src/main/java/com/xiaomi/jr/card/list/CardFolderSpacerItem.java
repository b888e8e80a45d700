/*
 * A list row that carries no data; view type 1 marks a spacer.
 */
package com.xiaomi.jr.card.list;

class CardFolderSpacerItem extends ListItem {
    @Override
    public int getViewType() {
        return 1;
    }
}
