package com.norlatix.common.base;

import android.content.Context;
import android.os.Bundle;

import com.norlatix.common.data.Session;

/**
 * The logic behind a page. The page initialises it once with its arguments ({@link #init}), then
 * attaches itself while it is shown and detaches when it goes away.
 */
public interface IPresenter {

    /** {@code savedState} is null unless the page is being restored. */
    void init(Context context, Session session, Bundle savedState, Bundle arguments);

    void attach(IView view);

    void detach();

    Context getContext();

    Session getSession();
}
