package com.xiaomi.jr.base;

/**
 * Per-user key/value store. Values are wiped when the user data is cleared.
 */
public interface UserPreference {
    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Returns null when the key is not set.
     */
    String getString(String key);

    void putString(String key, String value);

    void remove(String key);
}
