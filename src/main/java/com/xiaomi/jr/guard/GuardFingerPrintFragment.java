package com.xiaomi.jr.guard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.jr.guard.fingerprint.FingerprintAttemptStore;

/**
 * Unlock with a fingerprint. The host starts the sensor and shows the prompt; this screen offers a
 * tap on the icon to try again, the account credential check, and in BothPatternAndFingerMode the
 * way back to the pattern.
 */
public class GuardFingerPrintFragment extends GuardBaseFragment {

    private View iconView;
    private TextView hintView;
    private View usePatternView;

    /** False while the host's prompt is up and the sensor listens. */
    private boolean fingerprintEnabled = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guard_fingerprint_fragment, container, false);
        iconView = view.findViewById(R.id.guard_fingerprint_icon);
        hintView = view.findViewById(R.id.guard_fingerprint_hint);
        usePatternView = view.findViewById(R.id.guard_fingerprint_use_pattern);
        iconView.setOnClickListener(v -> {
            if (fingerprintEnabled && callback != null) {
                callback.onFingerprintRetry();
            }
        });
        usePatternView.setOnClickListener(v -> {
            if (callback != null) {
                callback.showLockPatternFragment();
            }
        });
        view.findViewById(R.id.guard_fingerprint_use_account).setOnClickListener(v -> {
            if (callback != null) {
                callback.onFingerprintRequest();
            }
        });
        updateViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        iconView = null;
        hintView = null;
        usePatternView = null;
    }

    public void setFingerprintEnabled(boolean enabled) {
        fingerprintEnabled = enabled;
        updateViews();
    }

    /**
     * True while the fingerprint tries are used up (the sensor locked out): the host then doesn't
     * start the sensor by itself on resume, only on a tap.
     */
    public boolean shouldSkipVerify() {
        Context context = getContext();
        return context != null && FingerprintAttemptStore.getWrongAttempts(context)
                >= FingerprintAttemptStore.MAX_WRONG_ATTEMPTS;
    }

    /**
     * After the sensor locked out: the icon takes taps again, and the hint says why it stopped.
     */
    public void restartFingerprint() {
        setFingerprintEnabled(true);
        if (hintView != null) {
            GuardUtils.showErrorHint(hintView, getString(R.string.guard_fingerprint_locked_out));
        }
    }

    @Override
    public void reset() {
        setFingerprintEnabled(true);
    }

    @Override
    protected void onUnlockModeChanged() {
        updateViews();
    }

    private void updateViews() {
        if (iconView == null) {
            return;
        }
        iconView.setEnabled(fingerprintEnabled);
        iconView.setAlpha(fingerprintEnabled ? 1f : 0.4f);
        hintView.clearAnimation();
        hintView.setText(fingerprintEnabled
                ? R.string.guard_fingerprint_tap_hint : R.string.guard_fingerprint_verifying);
        usePatternView.setVisibility(
                unlockMode == LockStateHolder.UnlockMode.BothPatternAndFingerMode
                        ? View.VISIBLE : View.GONE);
    }
}
