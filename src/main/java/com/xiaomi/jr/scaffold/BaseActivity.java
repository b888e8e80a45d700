package com.xiaomi.jr.scaffold;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. runSafely holds back UI work, such as showing a dialog, until the
 * activity is in the foreground, where fragment transactions are allowed.
 */
public class BaseActivity extends AppCompatActivity {
    private final List<Runnable> mPendingActions = new ArrayList<>();
    private boolean mForeground;

    /**
     * Runs the action now when the activity is resumed, otherwise when it next resumes. Actions
     * still waiting when the activity is destroyed are dropped. Call on the main thread.
     */
    public void runSafely(Runnable action) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mForeground) {
            action.run();
        } else {
            mPendingActions.add(action);
        }
    }

    @Override
    protected void onPostResume() {
        // Fragments are resumed and the state is no longer saved from here on.
        super.onPostResume();
        mForeground = true;
        List<Runnable> actions = new ArrayList<>(mPendingActions);
        mPendingActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    @Override
    protected void onPause() {
        mForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mPendingActions.clear();
        super.onDestroy();
    }
}
