/*
 * Lock screen that stays in front of the app until it is unlocked by a drawn pattern, a
 * fingerprint, or account verification. Each success ends in the lock manager's unlock and
 * finish(), and back only moves the task to the background. Failed pattern attempts are stored
 * through LockPatternUtils and read back on creation. Five failures disable the pattern view and,
 * half a second later, ask the lock manager for a login. onResume compares the fingerprint setting
 * with how the guard was opened, then either restarts the lock flow or starts fingerprint
 * authentication.
 */
package com.xiaomi.jr.security;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.c.a.a.u;
import com.xiaomi.jr.MiFinanceApp;
import com.xiaomi.jr.R;
import com.xiaomi.jr.account.UserAccountManager;
import com.xiaomi.jr.account.UserInfoLoader;
import com.xiaomi.jr.utils.CircleTransform;
import com.xiaomi.jr.security.fingerprint.FingerprintController;
import com.xiaomi.jr.security.fingerprint.FingerprintSettings;
import com.xiaomi.jr.security.lockpattern.LockPatternBaseActivity;
import com.xiaomi.jr.security.lockpattern.LockPatternUtils;
import com.xiaomi.jr.security.lockpattern.LockPatternView;

import java.util.List;

public class GuardActivity extends LockPatternBaseActivity {
    /**
     * Counts consecutive wrong patterns. It outlives the activity because it is written through
     * LockPatternUtils after every check and reloaded in onCreate.
     */
    private int failedAttempts;
    private LockPatternView lockPatternView;
    private ViewGroup lockPatternContainer;
    private TextView stageHint;

    private ImageView avatarView;

    /**
     * True when the intent's is_fingerprint extra asked for fingerprint unlock. False when the
     * extra or the intent is missing.
     */
    private boolean fromFingerprint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guard_activity);

        // Mode 0 is the only case finishGuard acts on by unlocking and finishing.
        mode = 0;

        lockPatternContainer = (ViewGroup) findViewById(R.id.lockpattern);
        // Without a stored pattern the pattern area stays hidden, leaving fingerprint or account
        // verification.
        lockPatternContainer.setVisibility(LockPatternUtils.isPatternSet(this) ? View.VISIBLE : View.GONE);
        lockPatternView = (LockPatternView) findViewById(R.id.confirm_lock_pattern);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setInStealthMode(LockPatternUtils.isStealthMode(this));
        failedAttempts = LockPatternUtils.getFailedAttempts(this);
        stageHint = (TextView) findViewById(R.id.stage_hint);

        findViewById(R.id.forget_lock_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAccountVerification();
            }
        });

        avatarView = (ImageView) findViewById(R.id.avatar);
        if (UserAccountManager.getInstance().isLoggedIn()) {
            loadAvatar();
        } else {
            avatarView.setImageResource(R.drawable.setting_avatar_placeholder);
        }

        Intent intent = getIntent();
        if (intent != null) {
            fromFingerprint = intent.getBooleanExtra("is_fingerprint", false);
        }

        AppLockManager.getInstance().register(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showFingerprintAuth() {
        if (fromFingerprint) {
            FingerprintController.getInstance().authenticate(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAccountVerification();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This action falls back to the pattern if one exists, and otherwise to
                    // account verification.
                    if (LockPatternUtils.isPatternSet(GuardActivity.this)) {
                        lockPatternContainer.setVisibility(View.VISIBLE);
                    } else {
                        startAccountVerification();
                    }
                }
            }, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // An authentication error has an effect only when no pattern is set:
                    // fingerprint is marked enabled and a login is requested through the lock
                    // manager.
                    if (!LockPatternUtils.isPatternSet(GuardActivity.this)) {
                        FingerprintSettings.setFingerprintEnabled(GuardActivity.this, true);
                        AppLockManager.getInstance().requestLogin(GuardActivity.this);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    AppLockManager.getInstance().unlock();
                    finish();
                }
            });
        }
    }

    private void startAccountVerification() {
        // Only a PASS result unlocks; any other result leaves the guard in place.
        AccountVerifier.verify(GuardActivity.this, true, new AccountVerifier.VerifyCallback() {
            @Override
            public void onResult(AccountVerifier.VerifyResult result) {
                if (result == AccountVerifier.VerifyResult.PASS) {
                    // Unlocking and finishing wait one short system animation time, read from
                    // resources, after the result arrives.
                    MiFinanceApp.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLockManager.getInstance().unlock();
                            finish();
                        }
                    }, getResources().getInteger(android.R.integer.config_shortAnimTime));
                }
            }
        });
    }

    private void loadAvatar() {
        UserInfoLoader.load(getApplicationContext(), new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onLoaded(u userInfo) {
                // A null user info leaves the avatar view unchanged.
                if (userInfo != null) {
                    com.c.a.u.a(GuardActivity.this).a(userInfo.d).a(new CircleTransform()).a(avatarView);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the guard. The whole task goes to the background instead, so the
        // lock stays in place.
        moveTaskToBack(true);
    }

    protected boolean checkPattern(List<LockPatternView.Cell> pattern) {
        return LockPatternUtils.checkPattern(this, pattern);
    }

    protected void finishGuard() {
        // Only mode 0 unlocks and finishes; any other mode leaves the guard open.
        switch (mode) {
            case 0: {
                AppLockManager.getInstance().unlock();
                finish();
                break;
            }
        }
    }

    private final LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {
        @Override
        public void onPatternStart() {
            // Starting a new pattern cancels a pending clear, so the delayed clearing of an
            // earlier wrong pattern cannot wipe the one being drawn.
            lockPatternView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Patterns under four cells are rejected as too short and do not count as failures. A
            // correct pattern resets the stored count to 0 before finishing. A wrong one
            // increments and stores the count. On the fifth failure the view locks and a login is
            // scheduled. Before that, the wrong pattern stays shown for 2 seconds with the
            // attempts left, for example 5 - 2 = 3 after the second failure.
            if (pattern.size() < 4) {
                showStage(GuardActivity.Stage.ChoiceTooShort);
            } else if (checkPattern(pattern)) {
                failedAttempts = 0;
                LockPatternUtils.setFailedAttempts(GuardActivity.this, failedAttempts);
                finishGuard();
            } else {
                failedAttempts++;
                LockPatternUtils.setFailedAttempts(GuardActivity.this, failedAttempts);
                if (failedAttempts >= 5) {
                    showStage(GuardActivity.Stage.LockedOut);
                    scheduleLogin();
                } else {
                    showStage(GuardActivity.Stage.NeedToUnlockWrong);
                    scheduleClearPattern();
                }
            }
        }
    };

    private final Runnable clearPatternTask = new Runnable() {

        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    private final Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            showStage(Stage.Login);
        }
    };

    private void scheduleLogin() {
        // Removing first keeps at most one pending login task, even when failures arrive in quick
        // succession.
        lockPatternView.removeCallbacks(loginTask);
        lockPatternView.postDelayed(loginTask, 500);
    }

    private void scheduleClearPattern() {
        // Same replace-then-post rule: each wrong pattern restarts the 2000 ms timer instead of
        // stacking clears.
        lockPatternView.removeCallbacks(clearPatternTask);
        lockPatternView.postDelayed(clearPatternTask, 2000);
    }

    protected enum Stage {
        NeedToUnlock,
        NeedToUnlockWrong,
        ChoiceTooShort,
        LockedOut,
        Login
    }

    /**
     * Both count hints compute attempts left as 5 minus failedAttempts, so this limit must match
     * the lockout check in onPatternDetected. With zero failures, NeedToUnlock shows the confirmed
     * text instead of a count.
     */
    protected void showStage(GuardActivity.Stage stage) {
        switch (stage) {
            case NeedToUnlock: {
                if (failedAttempts > 0) {
                    final int leftAttempts = 5 - failedAttempts;
                    final String regex = getResources().getString(R.string.lockpattern_guard_left_try);
                    String hint = String.format(regex, leftAttempts);
                    stageHint.setText(hint);
                } else {
                    stageHint.setText(R.string.lockpattern_guard_confirmed);
                }
                break;
            }
            case NeedToUnlockWrong: {
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lockPatternView.setEnabled(true);
                lockPatternView.refresh();
                final int leftAttempts = 5 - failedAttempts;
                final String regex = getResources().getString(R.string.lockpattern_guard_left_try);
                String hint = String.format(regex, leftAttempts);
                stageHint.setText(hint);
                break;
            }
            case ChoiceTooShort: {
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lockPatternView.setEnabled(true);
                lockPatternView.refresh();
                stageHint.setText(R.string.lockpattern_recording_incorrect_too_short);
                break;
            }
            case LockedOut: {
                // The view is cleared and disabled so no further pattern can be drawn. The login
                // request follows from loginTask 500 ms later.
                lockPatternView.clearPattern();
                lockPatternView.setEnabled(false);
                stageHint.setText(R.string.lockpattern_guard_wrong_too_much);
                break;
            }
            case Login: {
                AppLockManager.getInstance().requestLogin(GuardActivity.this);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (FingerprintSupport.isAvailable(this)) {
            // The fingerprint setting no longer matches how this guard was opened: restart the lock flow
            if (FingerprintSettings.isFingerprintEnabled(this) != fromFingerprint) {
                AppLockManager.getInstance().unlock();
                AppLockManager.getInstance().lock(this);
                AppLockManager.getInstance().refreshState();
            } else if (fromFingerprint) {
                // Runs on every resume, matching onPause, which releases the fingerprint
                // controller each time the guard is paused.
                showFingerprintAuth();
            }
        } else if (fromFingerprint) {
            // Without fingerprint support a guard opened for fingerprint restarts the lock flow
            // and the lock manager re-evaluates its state.
            AppLockManager.getInstance().unlock();
            AppLockManager.getInstance().lock(this);
            AppLockManager.getInstance().refreshState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Because the controller is released on every pause, a returning user gets a fresh
        // authentication from onResume.
        FingerprintController.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call at the end of onCreate.
        AppLockManager.getInstance().unregister(this);
    }
}
