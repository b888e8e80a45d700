/*
 * Persists a count of wrong fingerprint attempts under one key in the fingerprint preferences
 * file, the same file FingerprintSwitch uses for its flags.
 */
package com.xiaomi.jr.guard.fingerprint;

import android.content.Context;

import com.xiaomi.jr.common.utils.PrefsUtils;

public class FingerprintAttemptStore {
    public static final int MAX_WRONG_ATTEMPTS = 5;
    public static final int LOCKOUT_TIME = 200;

    public static final String PREF_NAME = "fingerprint";

    private static final String FAIL_KEY = "fingerprint_fail";

    private static final String WRONG_ATTEMPT_KEY = "fingerprint_wrong_attempt";

    public static void clearWrongAttempts(Context context) {
        PrefsUtils.remove(context, PREF_NAME, WRONG_ATTEMPT_KEY);
    }

    public static int getWrongAttempts(Context context) {
        // Returns 0 when no count is stored, so a cleared count reads the same as one never set.
        return PrefsUtils.getInt(context, PREF_NAME, WRONG_ATTEMPT_KEY, 0);
    }

    public static void setWrongAttempts(Context context, int wrongAttempts) {
        PrefsUtils.putInt(context, PREF_NAME, WRONG_ATTEMPT_KEY, wrongAttempts);
    }
}
