package com.norlatix.common.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An entry served inside the app, reached by its id through {@link EntryManager}; the same role as
 * {@link IEntry} in the entry API's other version.
 */
public interface LocalEntry {

    String getId();

    /** Whether the entry can be opened now. */
    boolean available(Context context);

    /** Opens the entry with the caller's arguments; a result, if any, goes to requestCode. */
    void enterForResult(EntryContext host, Bundle bundle, int requestCode);

    /** The caller an entry is opened from. */
    interface EntryContext {
        Context getContext();

        /** Starts the intent from the caller; for a result when requestCode >= 0. */
        void startForResult(Intent intent, int requestCode);
    }
}
