package com.xiaomi.jr.card.list;

/**
 * One row of the card folder list: its content in data (a header text or a CardSummary) and the
 * view type that picks its layout in CardFolderListAdapter.
 */
abstract class ListItem {
    SummaryHolder data;

    public abstract int getViewType();
}
