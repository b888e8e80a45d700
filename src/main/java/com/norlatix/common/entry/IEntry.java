package com.norlatix.common.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An entry of the wallet: a page or flow reached by its id through {@link EntryManager}.
 */
public interface IEntry {

    String getId();

    /** Whether the entry can be opened now. */
    boolean available(Context context);

    /** Opens the entry with the caller's arguments; a result, if any, goes to requestCode. */
    void enterForResult(Starter starter, Bundle bundle, int requestCode);

    /** The caller an entry is opened from. */
    interface Starter {
        Context getContext();

        /** Starts the intent from the caller; for a result when requestCode >= 0. */
        void startActivityForResult(Intent intent, int requestCode);
    }
}
