package com.xiaomi.jr.guard;

import androidx.fragment.app.Fragment;

/**
 * Base of the unlock screens GuardActivity swaps in its main_content container. The host sets the
 * callback, the unlock mode and whether this fragment is the one on screen; these may be set
 * before the fragment has a view, so subclasses read them when they build it.
 */
public abstract class GuardBaseFragment extends Fragment {

    /**
     * Null while no host listens (GuardActivity clears it in onDestroy).
     */
    protected GuardCallback callback;

    protected LockStateHolder.UnlockMode unlockMode = LockStateHolder.UnlockMode.None;

    protected boolean active;

    public void setCallback(GuardCallback callback) {
        this.callback = callback;
    }

    public void setUnlockMode(LockStateHolder.UnlockMode unlockMode) {
        this.unlockMode = unlockMode;
        if (getView() != null) {
            onUnlockModeChanged();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Called when the mode changes while the view exists.
     */
    protected void onUnlockModeChanged() {
    }

    /**
     * Back to the first state after an account credential check, whatever its result.
     */
    public abstract void reset();
}
