/*
 * Contract for a checkable view that can be reset and reports each checked change to a listener
 * with the affected ScrollerItem.
 */
package com.xiaomi.jr.card.display.component;

import com.xiaomi.jr.card.display.scroller.ScrollerItem;

public interface Checkable2 {

    interface OnCheckedListener {
        void onCheckedChanged(ScrollerItem item);
    }

    void reset();

    void setChecked(boolean isChecked);

    boolean isChecked();

    void setOnCheckedListener(OnCheckedListener listener);

}
