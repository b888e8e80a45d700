/*
 * Walks the user through two drawings, with firstPattern holding the first: it is checked for
 * length and copied, and the second must equal it cell for cell. A match saves the pattern, resets
 * the wrong-attempt count and, for type 1 only, turns the scene switch on before finishing with
 * RESULT_OK; a mismatch drops the first drawing so the user starts over. Failed steps go through
 * showWrong, which shows the stroke in red and clears it a second later unless a new stroke starts
 * first.
 */
package com.xiaomi.jr.guard.lockpattern;

import android.os.Bundle;
import android.widget.TextView;

import com.miui.supportlite.app.Activity;
import com.xiaomi.jr.guard.GuardUtils;
import com.xiaomi.jr.guard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets a new lock pattern: drawn once, then again to confirm. Extras: "pattern_type" 1 (new
 * pattern: the "pattern_scene" switch is turned on once it is saved) or 3 (change: only the
 * pattern is replaced). Finishes with RESULT_OK when the pattern is saved.
 */
public class ChooseLockPatternActivity extends Activity implements LockPatternView.OnPatternListener {

    /**
     * Package-private so ConfirmLockPatternActivity can use the same keys when it forwards a
     * change request here.
     */
    static final String EXTRA_PATTERN_TYPE = "pattern_type";
    static final String EXTRA_PATTERN_SCENE = "pattern_scene";

    private static final int TYPE_NEW = 1;
    private static final int TYPE_CHANGE = 3;

    private static final long CLEAR_PATTERN_DELAY = 1000;

    private LockPatternView patternView;
    private TextView hintView;
    private int patternType;
    private String scene;

    /** The first drawing, kept until it is drawn again; null on the first step. */
    private List<LockPatternView.Cell> firstPattern;

    /**
     * patternView is set in onCreate, before any stroke can post this task.
     */
    private final Runnable clearPatternTask = () -> patternView.clearPattern();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as a new pattern.
        patternType = getIntent().getIntExtra(EXTRA_PATTERN_TYPE, TYPE_NEW);
        scene = getIntent().getStringExtra(EXTRA_PATTERN_SCENE);

        setContentView(R.layout.guard_lock_pattern_activity);
        setTitle(R.string.guard_choose_pattern_title);
        hintView = findViewById(R.id.guard_pattern_hint);
        hintView.setText(R.string.guard_choose_pattern_hint);
        patternView = findViewById(R.id.guard_pattern_view);
        patternView.setOnPatternListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending clear so it cannot run after the activity is destroyed.
        patternView.removeCallbacks(clearPatternTask);
        super.onDestroy();
    }

    @Override
    public void onPatternStart() {
        // Cancels the delayed clear so it does not wipe the stroke now being drawn.
        patternView.removeCallbacks(clearPatternTask);
        hintView.clearAnimation();
        hintView.setText(firstPattern == null
                ? R.string.guard_choose_pattern_hint : R.string.guard_choose_pattern_again);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (firstPattern == null) {
            // Only the first drawing is checked for length; a shorter second drawing fails equals
            // and is handled as a mismatch.
            if (pattern.size() < LockPatternUtils.DEFAULT_PATTERN_SIZE) {
                showWrong(getString(R.string.guard_choose_pattern_too_short,
                        LockPatternUtils.DEFAULT_PATTERN_SIZE));
                return;
            }
            // Copies the reported list. Cells are shared instances, so equals against the second
            // drawing compares cell by cell in order.
            firstPattern = new ArrayList<>(pattern);
            // An accepted first drawing is cleared at once, with no red delay.
            patternView.clearPattern();
            hintView.setText(R.string.guard_choose_pattern_again);
        } else if (firstPattern.equals(pattern)) {
            // Reached only when both drawings hold the same cells in the same order.
            LockPatternUtils.savePattern(this, pattern);
            // A fresh pattern starts with a zero count, so the guard's pad is enabled again on its
            // next updateViews.
            LockPatternUtils.resetWrongAttempts(this);
            // For type 3 the scene switch is left as it is.
            if (patternType == TYPE_NEW) {
                PatternPasswordSettings.setPatternEnabled(this, scene, true);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // Start over with a new first drawing.
            firstPattern = null;
            showWrong(getString(R.string.guard_choose_pattern_mismatch));
        }
    }

    private void showWrong(String hint) {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Keeps the red stroke for one second; onPatternStart cancels this if the user begins
        // drawing again.
        patternView.postDelayed(clearPatternTask, CLEAR_PATTERN_DELAY);
        GuardUtils.showErrorHint(hintView, hint);
    }
}
