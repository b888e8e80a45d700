package com.xiaomi.jr.guard;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.xiaomi.jr.guard.fingerprint.FingerprintAttemptStore;
import com.xiaomi.jr.guard.fingerprint.FingerprintAuthenticator;
import com.xiaomi.jr.scaffold.app.MiFiAppDelegate;

/**
 * Turns the platform's fingerprint callbacks into FingerprintListener calls, counting wrong
 * fingers in FingerprintAttemptStore. Note the listener's names: onCancelled means the finger
 * matched, and onErrorCode takes a string resource id to show.
 */
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    private final FingerprintListener listener;
    private final Context context;

    public FingerprintAuthCallback(FingerprintListener listener) {
        this.listener = listener;
        this.context = listener instanceof Context
                ? ((Context) listener).getApplicationContext()
                : MiFiAppDelegate.get().getApplication();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        FingerprintAttemptStore.clearWrongAttempts(context);
        listener.onCancelled();
    }

    /**
     * A finger that didn't match. The last allowed try ends the session as a lockout.
     */
    @Override
    public void onAuthenticationFailed() {
        int wrongAttempts = FingerprintAttemptStore.getWrongAttempts(context) + 1;
        FingerprintAttemptStore.setWrongAttempts(context, wrongAttempts);
        if (wrongAttempts >= FingerprintAttemptStore.MAX_WRONG_ATTEMPTS) {
            FingerprintAuthenticator.getInstance(context)
                    .cancelAuthentication();
            listener.onResultCode(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT);
        } else {
            listener.onErrorCode(R.string.fingerprint_verify_failed);
        }
    }

    /**
     * Only the lockout errors get here (the authenticator drops the others); the tries count as
     * used up until a success or the account check resets them.
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        FingerprintAttemptStore.setWrongAttempts(context, FingerprintAttemptStore.MAX_WRONG_ATTEMPTS);
        listener.onResultCode(errorCode);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        listener.onAuthenticationHelp(helpCode, helpString);
    }
}
