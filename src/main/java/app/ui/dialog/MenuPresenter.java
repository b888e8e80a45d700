package app.ui.dialog;

/**
 * Shows a MenuBuilder's items; the dialog only uses its callback type.
 */
public interface MenuPresenter {

    /**
     * Told when a submenu is about to open (return true to take it) and when a menu closes.
     */
    interface PresenterCallback {
        boolean onOpenSubMenu(MenuBuilder subMenu);

        void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
    }
}
