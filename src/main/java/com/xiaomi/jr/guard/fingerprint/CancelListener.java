/*
 * Logs at info level, through MifiLogAspect, that an authentication cancellation signal was
 * received. FingerprintAuthenticator attaches a new instance to each signal it creates, so
 * onCancel runs when cancelAuthentication cancels that signal. The join point part is built once
 * in the static initializer, before any instance exists.
 */
package com.xiaomi.jr.guard.fingerprint;

import android.os.CancellationSignal;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CancelListener implements CancellationSignal.OnCancelListener {
    private static JoinPoint.StaticPart cancelReceivedLogPart;
    final FingerprintAuthenticator authenticator;

    static {
        initJoinPoints();
    }

    CancelListener(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FingerprintManager.java", CancelListener.class);
        cancelReceivedLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 106);
    }

    @Override
    public void onCancel() {
        try {
            String[] options = new String[0];
            // The state order of this, message, options and join point must match the casts in
            // CancelLogClosure.run.
            JoinPoint joinPoint = Factory.makeJP(cancelReceivedLogPart, this, null, "received cancel signal", options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, "received cancel signal", options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new CancelLogClosure(state).linkClosureAndJoinPoint(4096));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Called from CancelLogClosure.run; logs at info level, unlike the debug-level authentication
     * logs.
     */
    static final void logCancelReceived(CancelListener listener, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
