package com.norlatix.common.utils;

import android.content.Intent;

/**
 * Intent checks.
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /** Whether the intent was started in a new task, so what it starts needs one too. */
    public static boolean needNewTask(Intent intent) {
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }
}
