/*
 * Process-wide entry point for fingerprint authentication on Android M and above. getInstance
 * lazily builds one instance bound to the application context, and that instance looks up
 * FingerprintManager only when the SDK check passes. authenticate wraps the caller's callback in
 * AuthCallback and returns if there is no user. Otherwise doAuthenticate logs, creates a fresh
 * CancellationSignal with a CancelListener and starts system authentication. cancelAuthentication
 * cancels that signal while it is still live, and AuthCallback sets it to null after an error or
 * success.
 */
package com.xiaomi.jr.guard.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.xiaomi.jr.common.utils.DeviceUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.UserNameProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FingerprintAuthenticator {
    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static FingerprintAuthenticator instance;
    private static JoinPoint.StaticPart startLogPart;
    private static JoinPoint.StaticPart exceptionLogPart;
    private static JoinPoint.StaticPart cancelLogPart;

    private Context context;

    /**
     * Signal of the current session; package-private so AuthCallback can null it when the session
     * ends. It is null before the first start and after an error or success.
     */
    CancellationSignal cancellationSignal;
    /**
     * Stays null below Android M, so hasEnrolled and isHardwareDetected return false there.
     */
    private FingerprintManager fingerprintManager;

    static {
        initJoinPoints();
    }

    private FingerprintAuthenticator(Context context) {
        this.context = context;
        if (isSdkSupported()) {
            this.fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    // join points of the MifiLog calls routed through MifiLogAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("FingerprintManager.java", FingerprintAuthenticator.class);
        startLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 101);
        exceptionLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 112);
        cancelLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 128);
    }

    /**
     * True unless all three hold: the ROM check fails, the brand is exactly samsung, and the SDK
     * is Q or newer. For example, a samsung device on Q with a failing ROM check gives false,
     * while the same device below Q gives true.
     */
    public static boolean isSupported() {
        // Samsung devices on Android 10 and above are excluded
        return DeviceUtils.isSupportedRom()
                || !TextUtils.equals(Build.BRAND, "samsung")
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean isSdkSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public static FingerprintAuthenticator getInstance(Context context) {
        if (null == instance) {
            // The application context is kept, so the singleton does not hold whatever Activity
            // was passed in.
            instance = new FingerprintAuthenticator(context.getApplicationContext());
        }
        return instance;
    }

    private boolean shouldSkipAuth() {
        // With no user, authentication is skipped and the callback receives no events at all.
        return !UserNameProvider.hasUser();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasEnrolled() {
        // Needs the manager, detected hardware and at least one enrolled fingerprint; the null
        // check comes first, so nothing is called below M.
        return fingerprintManager != null
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isHardwareDetected() {
        return fingerprintManager != null
                && fingerprintManager.isHardwareDetected();
    }

    static final void logStartAuthentication(FingerprintAuthenticator authenticator, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logAuthenticationError(FingerprintAuthenticator authenticator, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    static final void logCancelAuthentication(FingerprintAuthenticator authenticator, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void doAuthenticate(FingerprintManager.AuthenticationCallback callback) {
        try {
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(startLogPart, this, null, "start authenticate...", options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, "start authenticate...", options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new StartAuthLogClosure(state).linkClosureAndJoinPoint(4096));

            // A new signal replaces the field on every start, and its listener logs when that
            // signal is cancelled.
            cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancelListener(this));

            try {
                // Passes no crypto object, flags 0 and no handler. Any Exception here is caught
                // and logged as a warning, and the callback gets no event; this includes the
                // NullPointerException thrown below M, where the manager was never looked up.
                fingerprintManager.authenticate(null, cancellationSignal, 0, callback, null);
            } catch (Exception e) {
                // getMessage may be null, which gives the text authenticate exception: null.
                String message = "authenticate exception: " + e.getMessage();
                String[] exceptionOptions = new String[0];
                JoinPoint exceptionJoinPoint = Factory.makeJP(exceptionLogPart, this, null, message, exceptionOptions);
                MifiLogAspect exceptionAspect = MifiLogAspect.aspectOf();
                Object[] exceptionState = {this, message, exceptionOptions, exceptionJoinPoint};
                exceptionAspect.aroundCallAutoTaggedMifiLog(new AuthExceptionLogClosure(exceptionState).linkClosureAndJoinPoint(4096));
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * start to authenticate fingerprint
     *
     * @param callback fingerprint authentication callback
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(FingerprintManager.AuthenticationCallback callback) {
        // Only this path wraps the callback in AuthCallback, so only it gets the event logging and
        // the clearing of cancellationSignal when the session ends.
        authenticateIfAvailable(new AuthCallback(this, callback));
    }

    /**
     * start fingerprint authentication unless it should be skipped
     *
     * @param callback fingerprint authentication callback
     */
    public void authenticateIfAvailable(FingerprintManager.AuthenticationCallback callback) {
        if (shouldSkipAuth()) {
            return;
        }
        doAuthenticate(callback);
    }

    /**
     * cancel fingerprint authentication
     */
    public void stopAuthentication() {
        cancelAuthentication();
    }

    public void cancelAuthentication() {
        try {
            // Returns early when no session is live or it was already cancelled, so repeat calls
            // log and cancel at most once.
            if (cancellationSignal == null || cancellationSignal.isCanceled()) {
                return;
            }

            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(cancelLogPart, this, null, "cancel authenticate...", options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, "cancel authenticate...", options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new CancelAuthLogClosure(state).linkClosureAndJoinPoint(4096));
            // Cancelling runs the CancelListener set in doAuthenticate, which logs that the signal
            // was received.
            cancellationSignal.cancel();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private Size parseSize(String s) {
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(s)) {
            String[] values = s.split(",");
            try {
                if (values.length == 2) {
                    int parsedWidth = Integer.parseInt(values[0]);
                    height = Integer.parseInt(values[1]);
                    width = parsedWidth;
                }
            } catch (Exception e) {
                height = 0;
            }
        }
        return new Size(width, height);
    }

    /**
     * Rethrows any Throwable unwrapped by casting to the unchecked type parameter; it never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
