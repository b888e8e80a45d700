package com.norlatix.common.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallet's session for one signed-in user.
 */
public class Session {
    private final Context mContext;
    private final String mUserId;
    private final Storage mStorage = new Storage();
    private final Record mRecord = new Record();

    private Session(Context context, String userId) {
        mContext = context.getApplicationContext();
        mUserId = userId;
    }

    public static Session get(Context context, String userId) {
        return new Session(context, userId);
    }

    public String getUserId() {
        return mUserId;
    }

    /** Values the pages of a flow keep for each other, by flow id (e.g. the process id) and key. */
    public Storage getStorage() {
        return mStorage;
    }

    /** What the session records of the user's last flow. */
    public Record getRecord() {
        return mRecord;
    }

    public static class Record {
        private String mProcessId;

        /** The process the user's last pay flow ran in. */
        public synchronized void setProcessId(String processId) {
            mProcessId = processId;
        }
    }

    public static class Storage {
        private final Map<String, Map<String, Object>> mValues = new HashMap<>();

        public synchronized void put(String id, String key, Object value) {
            Map<String, Object> values = mValues.get(id);
            if (values == null) {
                values = new HashMap<>();
                mValues.put(id, values);
            }
            values.put(key, value);
        }

        /** The value as text, or null when none is stored. */
        public synchronized String getString(String id, String key) {
            Map<String, Object> values = mValues.get(id);
            Object value = values != null ? values.get(key) : null;
            return value != null ? value.toString() : null;
        }
    }
}
