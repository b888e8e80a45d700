/*
 * Setters for an integer policy, string properties and an enabled flag.
 */
package com.xiaomi.onetrack.api;

public interface Listener {

    void setPolicy(int policy);

    void putProperty(String key, String value);

    void setEnabled(boolean enable);
}
