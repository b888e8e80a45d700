/*
 * Stand-in for the MIUI support library's popup menu (outside code, served by no registry; the
 * library's build shortened its names to m_2 and a): a platform PopupMenu anchored to a view,
 * whose items a callback builds and handles.
 */
package com.miui.supportlite.app;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class m_2 {

    /**
     * The menu's callback.
     */
    public interface a {
        /** Adds the items to the empty menu. */
        void a(Menu menu);

        /** One item was picked; the menu then closes. */
        void a(Menu menu, MenuItem item);

        /** Called after the items are added; false keeps the menu from showing. */
        boolean b(Menu menu);
    }

    private final android.app.Activity activity;
    private a callback;

    public m_2(android.app.Activity activity) {
        this.activity = activity;
    }

    /** Sets the callback; required before showing. */
    public void a(a callback) {
        this.callback = callback;
    }

    /**
     * Shows the menu below the anchor, lined up with its end edge when alignEnd is true and with
     * its start edge otherwise. The dismiss listener, which may be null, is told when it closes.
     */
    public void a(View anchor, PopupMenu.OnDismissListener dismissListener, boolean alignEnd) {
        PopupMenu popup = new PopupMenu(activity, anchor, alignEnd ? Gravity.END : Gravity.START);
        Menu menu = popup.getMenu();
        callback.a(menu);
        if (!callback.b(menu)) {
            return;
        }
        popup.setOnMenuItemClickListener(item -> {
            callback.a(menu, item);
            return true;
        });
        popup.setOnDismissListener(dismissListener);
        popup.show();
    }
}
