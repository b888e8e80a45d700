/*
 * Bridges the activity's menuItems list to a menu: each entry is added with its list index as the
 * item ID, and a selection maps that ID back to the entry, logs a click stat and dispatches the
 * entry's key.
 */
package com.xiaomi.jr.card.list;

import android.view.Menu;
import android.view.MenuItem;

import com.miui.supportlite.app.m_2;
import com.xiaomi.jr.card.securestore.CardFolderStat;

class CardFolderMenuCallback implements m_2.a {

    final CardFolderListActivity activity;

    CardFolderMenuCallback(CardFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Menu menu) {
        for (CardFolderListActivity.MenuItem2 item : activity.menuItems) {
            // indexOf returns the first match, so the ID equals the index only while entries are
            // distinct; the selection lookup relies on that.
            menu.add(Menu.NONE, activity.menuItems.indexOf(item), Menu.NONE, item.title);
        }
    }

    @Override
    public void a(Menu menu, MenuItem item) {
        CardFolderListActivity.MenuItem2 menuItem = activity.menuItems.get(item.getItemId());
        CardFolderStat.logAppClick(menuItem.key);
        activity.handleMenuAction(menuItem.key);
    }

    @Override
    public boolean b(Menu menu) {
        return true;
    }
}
