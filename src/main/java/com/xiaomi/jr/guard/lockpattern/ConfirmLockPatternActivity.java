/*
 * Checks one drawing against the saved pattern and acts on patternType before finishing. On a
 * match it resets the wrong-attempt count, then either starts ChooseLockPatternActivity with type
 * 3 and the same scene or turns the scene switch off, and in both cases returns result 0. On a
 * miss it raises the stored count that GuardLockPatternFragment also reads; at MAX_WRONG_ATTEMPTS
 * it finishes at once with result 1, otherwise it shows the stroke in red, clears it after a
 * second and reports the tries left. The pad follows the stealth setting, unlike in the chooser.
 */
package com.xiaomi.jr.guard.lockpattern;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.miui.supportlite.app.Activity;
import com.xiaomi.jr.guard.GuardUtils;
import com.xiaomi.jr.guard.R;

import java.util.List;

/**
 * Asks for the saved pattern before a pattern setting changes. Extras: "pattern_type" 2 (turn the
 * "pattern_scene" switch off; an unknown scene turns every switch off) or 3 (go on to
 * ChooseLockPatternActivity for a new pattern). Started for a result: RESULT_OK with int "result"
 * 0 once the pattern matched, or 1 when the wrong tries are used up and the caller should check
 * the account credentials instead. Back gives RESULT_CANCELED.
 */
public class ConfirmLockPatternActivity extends Activity implements LockPatternView.OnPatternListener {

    /**
     * Same key strings as ChooseLockPatternActivity's constants; the forwarded intent uses that
     * class's own constants.
     */
    private static final String EXTRA_PATTERN_TYPE = "pattern_type";
    private static final String EXTRA_PATTERN_SCENE = "pattern_scene";
    private static final String EXTRA_RESULT = "result";

    /**
     * Values of "pattern_type" handled here; type 1 belongs to ChooseLockPatternActivity.
     */
    private static final int TYPE_DISABLE = 2;
    private static final int TYPE_CHANGE = 3;

    /**
     * Both values are sent with RESULT_OK, so the caller must read the "result" extra to tell a
     * match from running out of tries.
     */
    private static final int RESULT_PATTERN_MATCHED = 0;
    private static final int RESULT_VERIFY_CREDENTIALS = 1;

    private static final long CLEAR_PATTERN_DELAY = 1000;

    private LockPatternView patternView;
    private TextView hintView;
    private int patternType;
    private String scene;

    private final Runnable clearPatternTask = () -> patternView.clearPattern();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means type 2, so a match then turns the switch off.
        patternType = getIntent().getIntExtra(EXTRA_PATTERN_TYPE, TYPE_DISABLE);
        scene = getIntent().getStringExtra(EXTRA_PATTERN_SCENE);

        setContentView(R.layout.guard_lock_pattern_activity);
        setTitle(R.string.guard_confirm_pattern_title);
        hintView = findViewById(R.id.guard_pattern_hint);
        hintView.setText(R.string.guard_confirm_pattern_hint);
        patternView = findViewById(R.id.guard_pattern_view);
        // Read only once here; GuardLockPatternFragment re-reads it in onResume instead.
        patternView.setInStealthMode(LockPatternUtils.isStealthyModeEnabled(this));
        patternView.setOnPatternListener(this);
    }

    @Override
    protected void onDestroy() {
        patternView.removeCallbacks(clearPatternTask);
        super.onDestroy();
    }

    @Override
    public void onPatternStart() {
        patternView.removeCallbacks(clearPatternTask);
        hintView.clearAnimation();
        hintView.setText(R.string.guard_confirm_pattern_hint);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // verifyAndMigratePattern passes anything when no key file can be read.
        if (LockPatternUtils.hasSavedPattern(this)
                && LockPatternUtils.verifyAndMigratePattern(this, pattern)) {
            // The count is reset for both types, before the chooser is started or the switch
            // turned off.
            LockPatternUtils.resetWrongAttempts(this);
            // Any type other than 3 takes the disabling branch.
            if (patternType == TYPE_CHANGE) {
                Intent intent = new Intent(this, ChooseLockPatternActivity.class);
                intent.putExtra(ChooseLockPatternActivity.EXTRA_PATTERN_TYPE, TYPE_CHANGE);
                intent.putExtra(ChooseLockPatternActivity.EXTRA_PATTERN_SCENE, scene);
                // Started without waiting for a result; this activity returns 0 right away, so the
                // caller learns only that the pattern matched, not whether a new one was saved.
                startActivity(intent);
            } else {
                PatternPasswordSettings.setPatternEnabled(this, scene, false);
            }
            finishWithResult(RESULT_PATTERN_MATCHED);
            return;
        }

        // For example, with a limit of 5 and 4 stored tries, this stores 5 and finishes with
        // result 1 and no red stroke; with 2 stored it stores 3 and the hint reports 2 left.
        int wrongAttempts = LockPatternUtils.getWrongAttemptCount(this) + 1;
        LockPatternUtils.setWrongAttemptCount(this, wrongAttempts);
        if (wrongAttempts >= LockPatternUtils.MAX_WRONG_ATTEMPTS) {
            // The count is left at the limit when the screen finishes.
            finishWithResult(RESULT_VERIFY_CREDENTIALS);
            return;
        }
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.postDelayed(clearPatternTask, CLEAR_PATTERN_DELAY);
        GuardUtils.showErrorHint(hintView, getString(R.string.guard_pattern_wrong,
                LockPatternUtils.MAX_WRONG_ATTEMPTS - wrongAttempts));
    }

    private void finishWithResult(int result) {
        // The result code is always RESULT_OK here; the outcome travels only in the "result"
        // extra.
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
