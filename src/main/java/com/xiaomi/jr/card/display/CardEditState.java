/*
 * One process-wide holder of an edit-mode flag, created lazily on the first getInstance call.
 */
package com.xiaomi.jr.card.display;

public class CardEditState {
    private boolean editMode = false;
    private static CardEditState instance;

    private CardEditState() {

    }
    public static CardEditState getInstance() {
        // The outer check skips locking once created; the inner check stops two threads that both
        // saw null from creating two instances.
        if (instance == null) {
            synchronized (CardEditState.class) {
                if (instance == null) {
                    instance = new CardEditState();
                }
            }
        }
        return instance;
    }
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    public boolean isEditMode() {
        return editMode;
    }
}
