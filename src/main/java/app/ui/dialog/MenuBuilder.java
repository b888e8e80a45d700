package app.ui.dialog;

import android.content.Context;
import android.view.MenuItem;

/**
 * Menu model for the dialog's menu items, on AppCompat's menu implementation. Item selections and
 * closing are reported to the one Callback set with setCallback.
 */
public class MenuBuilder extends androidx.appcompat.view.menu.MenuBuilder {

    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        void onMenuClosed(MenuBuilder menu);
    }

    private Callback callback;

    public MenuBuilder(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        super.setCallback(callback == null ? null : new androidx.appcompat.view.menu.MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem item) {
                return callback.onMenuItemSelected(MenuBuilder.this, item);
            }

            @Override
            public void onMenuModeChange(androidx.appcompat.view.menu.MenuBuilder menu) {
            }
        });
    }

    @Override
    public void close() {
        super.close();
        if (callback != null) {
            callback.onMenuClosed(this);
        }
    }
}
