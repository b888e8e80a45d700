/*
 * Settings screen for the gesture lock. With no pattern stored it offers only an item that starts
 * pattern creation; with one stored it shows the disable, change and show-gesture controls. Each
 * item launches a pattern activity with its own pattern_type extra, and onResume re-reads the
 * stored state so the screen matches whatever those activities changed. The switch is the inverse
 * of stealth mode: checked means the gesture is drawn visibly.
 */
package com.xiaomi.jr.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.miui.supportlite.widget.SlidingButton;
import com.xiaomi.jr.MiFinanceBaseActivity;
import com.xiaomi.jr.R;
import com.xiaomi.jr.security.lockpattern.ChooseLockPatternActivity;
import com.xiaomi.jr.security.lockpattern.ConfirmLockPatternActivity;
import com.xiaomi.jr.security.lockpattern.LockPatternUtils;

public class GesturePasswordSettingActivity extends MiFinanceBaseActivity {
    private ViewGroup gesturePasswordItem;
    private ViewGroup gesturePasswordSettings;
    private SlidingButton showGestureSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesture_password_setting_activity);

        gesturePasswordItem = (ViewGroup) findViewById(R.id.gesture_password);
        // Creating a pattern goes straight to the choose screen with pattern_type 1. Disabling (2)
        // and changing (3) go through the confirm screen first.
        gesturePasswordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GesturePasswordSettingActivity.this, ChooseLockPatternActivity.class);
                intent.putExtra("pattern_type", 1);
                startActivity(intent);
            }
        });

        gesturePasswordSettings = (ViewGroup) findViewById(R.id.gesture_password_setting);
        findViewById(R.id.disable_lock_pattern_item).setOnClickListener(patternClickListener);
        findViewById(R.id.change_lock_pattern_item).setOnClickListener(patternClickListener);

        showGestureSwitch = (SlidingButton) findViewById(R.id.show_gesture_btn);
        showGestureSwitch.setOnCheckedChangedListener(new SlidingButton.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(SlidingButton slidingButton, boolean isChecked) {
                applyShowGesture(isChecked);
            }
        });
        // The initial check state is the stored stealth mode, inverted. refreshViews sets it again
        // on each resume once a pattern exists.
        showGestureSwitch.setChecked(!LockPatternUtils.isStealthMode(this));
    }

    private final View.OnClickListener patternClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both items share one listener and are told apart by view id. Any other id does
            // nothing.
            switch (v.getId()) {
                case R.id.disable_lock_pattern_item: {
                    disableLockPattern();
                    break;
                }
                case R.id.change_lock_pattern_item: {
                    changeLockPattern();
                    break;
                }
            }
        }
    };

    private void disableLockPattern() {
        Intent intent = new Intent(this, ConfirmLockPatternActivity.class);
        intent.putExtra("pattern_type", 2);
        startActivity(intent);
    }

    private void changeLockPattern() {
        Intent intent = new Intent(this, ConfirmLockPatternActivity.class);
        intent.putExtra("pattern_type", 3);
        startActivity(intent);
    }

    private void applyShowGesture(boolean isChecked) {
        // Inverted on write as on read: switching off turns stealth mode on.
        LockPatternUtils.setStealthMode(this, !isChecked);
    }

    private void refreshViews() {
        boolean isPatternSet = LockPatternUtils.isPatternSet(this);
        gesturePasswordItem.setVisibility(isPatternSet ? View.GONE : View.VISIBLE);
        gesturePasswordSettings.setVisibility(isPatternSet ? View.VISIBLE : View.GONE);
        // The switch is re-synced only while a pattern exists; otherwise it keeps its last state.
        if (isPatternSet) {
            showGestureSwitch.setChecked(!LockPatternUtils.isStealthMode(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each return from the pattern activities, so a pattern created or removed there
        // switches which group is visible.
        refreshViews();
    }
}
