package com.xiaomi.jr.permission;

/**
 * Whether one runtime permission was granted.
 */
public class GrantState {
    public final String permission;
    public final boolean granted;

    public GrantState(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    /**
     * True only when there are states and every one of them is granted.
     */
    public static boolean isGranted(GrantState... states) {
        if (states == null || states.length == 0) {
            return false;
        }
        for (GrantState state : states) {
            if (state == null || !state.granted) {
                return false;
            }
        }
        return true;
    }
}
