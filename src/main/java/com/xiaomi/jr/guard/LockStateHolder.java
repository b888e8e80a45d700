/*
 * Lazily created singleton holding an enabled flag and an unlock mode; it starts disabled with
 * mode None.
 */
package com.xiaomi.jr.guard;

public class LockStateHolder {
    private static LockStateHolder mStateHolderInstance = null;

    private boolean mEnabled;
    protected UnlockMode mMode;

    public enum UnlockMode {
        None, LockPatternMod, FingerPrintMode, BothPatternAndFingerMode;
    }

    private LockStateHolder() {
        mEnabled = false;
        mMode = UnlockMode.None;
    }

    /**
     * Creates the instance on the first call and returns the same instance afterwards.
     */
    public static LockStateHolder getInstance(){
        if (mStateHolderInstance == null) {
            mStateHolderInstance = new LockStateHolder();
        }
        return mStateHolderInstance;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

}
