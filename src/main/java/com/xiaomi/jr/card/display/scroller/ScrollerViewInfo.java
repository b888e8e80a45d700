/*
 * Pairs a View with an index and an int state. clearView drops only the View reference, so getView
 * then returns null while the index and state are kept.
 */
package com.xiaomi.jr.card.display.scroller;

import android.view.View;

public class ScrollerViewInfo {
    private View view;
    private int index;
    private int state;

    public ScrollerViewInfo(View view, int index) {
        this.view = view;
        this.index = index;
    }

    public View getView() {
        return this.view;
    }

    public int getIndex() {
        return this.index;
    }

    public int getState() {
        return this.state;
    }

    public void clearView() {
        this.view = null;
    }

    public void setState(int state) {
        this.state = state;
    }
}
