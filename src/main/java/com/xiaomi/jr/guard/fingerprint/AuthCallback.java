/*
 * Wraps a caller's fingerprint AuthenticationCallback so each event is first logged through
 * MifiLogAspect and then, except for non-lockout errors, passed on to the wrapped callback. Each
 * event builds a message, an empty options array and a join point from a static part set up once
 * in the static initializer. It packs these with this into a state array and hands a matching
 * closure to the aspect, and the closure calls one of the static log methods here. After an error
 * or a success the authenticator's cancellationSignal is set to null, which marks the session as
 * over.
 */
package com.xiaomi.jr.guard.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AuthCallback extends FingerprintManager.AuthenticationCallback {
    /**
     * One static join point part per logged event, built once by initJoinPoints and reused on
     * every callback.
     */
    private static JoinPoint.StaticPart failedLogPart;
    private static JoinPoint.StaticPart errorLogPart;
    private static JoinPoint.StaticPart succeededLogPart;
    private static JoinPoint.StaticPart helpLogPart;
    /**
     * Owner whose cancellationSignal is cleared when a session ends; the wrapped callback may be
     * null, and every forward checks for that.
     */
    final FingerprintAuthenticator authenticator;
    final FingerprintManager.AuthenticationCallback callback;

    static {
        initJoinPoints();
    }

    AuthCallback(FingerprintAuthenticator authenticator, FingerprintManager.AuthenticationCallback callback) {
        this.authenticator = authenticator;
        this.callback = callback;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FingerprintManager.java", AuthCallback.class);
        failedLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 140);
        errorLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 149);
        succeededLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 167);
        helpLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 177);
    }

    /**
     * Called from AuthErrorLogClosure.run with the four state entries; writes the message at debug
     * level through MifiLog.d.
     */
    static final void logAuthenticationErrorCallback(AuthCallback authCallback, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logAuthenticationSucceeded(AuthCallback authCallback, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logAuthenticationHelp(AuthCallback authCallback, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        try {
            String message = "onAuthenticationError - errorCode: " + errMsgId + ", errString: " + errString + ", obj: " + this;
            String[] options = new String[0];
            // The state order of callback, message, options and join point must match the casts in
            // the closure's run.
            JoinPoint joinPoint = Factory.makeJP(errorLogPart, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new AuthErrorLogClosure(state).linkClosureAndJoinPoint(4096));

            // Only lockout errors reach the wrapped callback; any other code is logged and goes no
            // further. For example, FINGERPRINT_ERROR_LOCKOUT is forwarded and
            // FINGERPRINT_ERROR_CANCELED is not.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                    || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                if (callback != null) {
                    callback.onAuthenticationError(errMsgId, errString);
                }
            }
            // With the signal cleared after an error, a later cancelAuthentication returns early
            // instead of cancelling a session that is already over.
            authenticator.cancellationSignal = null;
        } catch (Throwable throwable) {
            // Rethrows anything from the aspect or the wrapped callback, checked or not, without
            // wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        try {
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(failedLogPart, this, null, "onAuthenticationFailed", options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, "onAuthenticationFailed", options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new AuthFailedLogClosure(state).linkClosureAndJoinPoint(4096));
            // A failed match leaves the session and its cancellation signal live, so only the
            // caller is told.
            if (callback != null) {
                callback.onAuthenticationFailed();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        try {
            String message = "onAuthenticationHelp - helpCode=" + helpMsgId + ", helpString=" + helpString;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(helpLogPart, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new AuthHelpLogClosure(state).linkClosureAndJoinPoint(4096));
            // Help messages also keep the session live, so the signal is not cleared here.
            if (callback != null) {
                callback.onAuthenticationHelp(helpMsgId, helpString);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        try {
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(succeededLogPart, this, null, "onAuthenticationSucceeded", options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, "onAuthenticationSucceeded", options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new AuthSucceededLogClosure(state).linkClosureAndJoinPoint(4096));

            if (callback != null) {
                callback.onAuthenticationSucceeded(result);
            }
            // Cleared after the forward, so if the wrapped callback throws, the signal stays set.
            authenticator.cancellationSignal = null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void logAuthenticationFailed(AuthCallback authCallback, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    /**
     * Casts to the unchecked type parameter so a checked Throwable escapes without a throws
     * clause; it never returns, and the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
