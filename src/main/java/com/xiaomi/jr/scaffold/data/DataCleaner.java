package com.xiaomi.jr.scaffold.data;

import android.content.Context;

import com.xiaomi.jr.common.utils.FileUtils;

import java.io.File;

/**
 * Removes the data the app keeps for the signed-in user: every database and the files directory
 * (card images and the secure store live there). Preferences, web storage and the cache directory
 * are cleared by the caller.
 */
public class DataCleaner {
    private DataCleaner() {
    }

    public static void clear(Context context) {
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteRecursively(file, null);
            }
        }
    }
}
