/*
 * Divider entry in the card list that carries no data and reports view type 3.
 */
package com.xiaomi.jr.card.list;

class DividerItem extends ListItem {
    @Override
    public int getViewType() {
        return 3;
    }
}
