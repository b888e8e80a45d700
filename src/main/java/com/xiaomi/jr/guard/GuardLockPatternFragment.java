/*
 * Shows the pattern pad inside the guard host, checks each finished stroke against the saved
 * pattern, and reports the outcome through the inherited callback, where a match calls
 * onCancelPressed. updateViews ties the screen to two pieces of state kept elsewhere: the
 * inherited unlockMode decides whether the fingerprint link shows, and the wrong-attempt count
 * stored by LockPatternUtils decides whether input is allowed. Within this fragment only
 * onPatternDetected raises that count, and reaching MAX_WRONG_ATTEMPTS disables the pad and calls
 * onFingerprintRequest, the same call the "forgot" link makes. A wrong stroke stays red for a
 * second until clearPatternTask clears it; reset, onPatternStart and onDestroyView remove that
 * pending task first.
 */
package com.xiaomi.jr.guard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.jr.guard.lockpattern.LockPatternUtils;
import com.xiaomi.jr.guard.lockpattern.LockPatternView;

import java.util.List;

/**
 * Unlock with the saved lock pattern. A match passes the guard; after
 * LockPatternUtils.MAX_WRONG_ATTEMPTS wrong tries the pattern is disabled and the host falls back
 * to the account credential check. In BothPatternAndFingerMode a link starts the fingerprint
 * check again.
 */
public class GuardLockPatternFragment extends GuardBaseFragment
        implements LockPatternView.OnPatternListener {

    /** How long a wrong pattern stays on screen. */
    private static final long CLEAR_PATTERN_DELAY = 1000;

    private LockPatternView patternView;
    private TextView hintView;
    private View useFingerprintView;

    /**
     * Checks for null because onDestroyView sets patternView to null.
     */
    private final Runnable clearPatternTask = () -> {
        if (patternView != null) {
            patternView.clearPattern();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guard_lock_pattern_fragment, container, false);
        hintView = view.findViewById(R.id.guard_pattern_hint);
        patternView = view.findViewById(R.id.guard_pattern_view);
        patternView.setOnPatternListener(this);
        useFingerprintView = view.findViewById(R.id.guard_pattern_use_fingerprint);
        // The link is only visible in BothPatternAndFingerMode (see updateViews) and asks the host
        // to run the fingerprint check again.
        useFingerprintView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFingerprintRetry();
            }
        });
        // Makes the same onFingerprintRequest call as running out of tries, so both lead to the
        // same host fallback.
        view.findViewById(R.id.guard_pattern_forgot).setOnClickListener(v -> {
            if (callback != null) {
                callback.onFingerprintRequest();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stealth switch may have been changed in the settings meanwhile.
        patternView.setInStealthMode(LockPatternUtils.isStealthyModeEnabled(requireContext()));
        // Also picks up a wrong-attempt count changed while away, for example reset by
        // ChooseLockPatternActivity or ConfirmLockPatternActivity after a match.
        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending clear before the reference is dropped, so the delayed task does not
        // run for a view this fragment no longer holds.
        patternView.removeCallbacks(clearPatternTask);
        patternView = null;
        hintView = null;
        useFingerprintView = null;
    }

    @Override
    protected void onUnlockModeChanged() {
        updateViews();
    }

    @Override
    public void reset() {
        // Lets reset be called while no view exists, before onCreateView or after onDestroyView.
        if (patternView == null) {
            return;
        }
        // Without this, a delayed clear from an earlier wrong try could wipe a stroke drawn after
        // the reset.
        patternView.removeCallbacks(clearPatternTask);
        patternView.clearPattern();
        updateViews();
    }

    /**
     * Input stays off while the wrong tries are used up; the account check resets them.
     */
    private void updateViews() {
        if (patternView == null) {
            return;
        }
        useFingerprintView.setVisibility(
                unlockMode == LockStateHolder.UnlockMode.BothPatternAndFingerMode
                        ? View.VISIBLE : View.GONE);
        // Stops any animation still running on the hint, such as one started with an error hint,
        // before its text is replaced.
        hintView.clearAnimation();
        // Reads the stored count each time, so the disabled pad persists when the screen is left
        // and shown again.
        if (LockPatternUtils.isWrongAttemptsExceeded(requireContext())) {
            patternView.setInputEnabled(false);
            hintView.setText(R.string.guard_pattern_too_many_attempts);
        } else {
            patternView.setInputEnabled(true);
            hintView.setText(R.string.guard_pattern_draw_hint);
        }
    }

    @Override
    public void onPatternStart() {
        // Otherwise the delayed clear from a wrong try would erase this new stroke about a second
        // after it began.
        patternView.removeCallbacks(clearPatternTask);
        hintView.clearAnimation();
        hintView.setText(R.string.guard_pattern_draw_hint);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Strokes drawn while inactive or without a callback are ignored and do not raise the
        // count.
        if (!active || callback == null) {
            return;
        }
        Context context = requireContext();
        // verifyAndMigratePattern passes anything when no key file can be read, so a saved
        // pattern is required first.
        if (LockPatternUtils.hasSavedPattern(context)
                && LockPatternUtils.verifyAndMigratePattern(context, pattern)) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            UnlockTracker.trackUnlock(UnlockTracker.TYPE_PATTERN, UnlockTracker.RESULT_SUCCEED);
            callback.onCancelPressed();
            return;
        }

        // The count is stored before the limit check. For example, with a limit of 5 and 3 stored
        // tries, this try stores 4 and the hint reports 5 - 4 = 1 left; the next wrong try stores
        // 5 and takes the disabling branch.
        int wrongAttempts = LockPatternUtils.getWrongAttemptCount(context) + 1;
        LockPatternUtils.setWrongAttemptCount(context, wrongAttempts);
        UnlockTracker.trackUnlock(UnlockTracker.TYPE_PATTERN, UnlockTracker.RESULT_FAILED);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Keeps the red stroke on screen for CLEAR_PATTERN_DELAY, one second, before
        // clearPatternTask removes it.
        patternView.postDelayed(clearPatternTask, CLEAR_PATTERN_DELAY);
        // Using >= also covers a stored count that is already past the limit.
        if (wrongAttempts >= LockPatternUtils.MAX_WRONG_ATTEMPTS) {
            patternView.setInputEnabled(false);
            GuardUtils.showErrorHint(hintView, getString(R.string.guard_pattern_too_many_attempts));
            // The pad stays disabled until updateViews finds the count under the limit again.
            callback.onFingerprintRequest();
        } else {
            GuardUtils.showErrorHint(hintView, getString(R.string.guard_pattern_wrong,
                    LockPatternUtils.MAX_WRONG_ATTEMPTS - wrongAttempts));
        }
    }
}
