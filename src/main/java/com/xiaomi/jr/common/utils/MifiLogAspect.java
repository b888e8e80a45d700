package com.xiaomi.jr.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.reflect.SourceLocation;

/**
 * Around advice for MifiLog calls: the call runs with the calling class's simple name as its log
 * tag. Nothing weaves it; callers pass the MifiLog call as a join point and call it directly.
 */
public class MifiLogAspect {

    private static final MifiLogAspect INSTANCE = new MifiLogAspect();

    public static MifiLogAspect aspectOf() {
        return INSTANCE;
    }

    /** Proceeds the join point under the caller's tag and returns its result. */
    public Object aroundCallAutoTaggedMifiLog(ProceedingJoinPoint joinPoint) throws Throwable {
        String previous = MifiLog.setAutoTag(tagOf(joinPoint));
        try {
            return joinPoint.proceed();
        } finally {
            MifiLog.setAutoTag(previous);
        }
    }

    private static String tagOf(ProceedingJoinPoint joinPoint) {
        SourceLocation location = joinPoint.getSourceLocation();
        if (location != null && location.getWithinType() != null) {
            return location.getWithinType().getSimpleName();
        }
        Object self = joinPoint.getThis();
        return self != null ? self.getClass().getSimpleName() : null;
    }

    /** The static part of a woven call of MifiLog's d/i/w/e(String, String...) at this line. */
    public static JoinPoint.StaticPart logCallPart(Factory factory, String level, int line) {
        return factory.makeSJP("method-call", factory.makeMethodSig("89", level, "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), line);
    }

    /**
     * The state of a woven MifiLog call's closure: the caller (left out for a static site), the
     * message, the options and the call's join point, made from its static part.
     */
    public static Object[] callState(JoinPoint.StaticPart part, Object caller, String message) {
        String[] options = new String[0];
        JoinPoint joinPoint = Factory.makeJP(part, caller, null, message, options);
        return caller == null ? new Object[] {message, options, joinPoint}
                : new Object[] {caller, message, options, joinPoint};
    }

    /** Runs a woven call's closure through the advice (flags 4096 with a caller, 0 without). */
    public static void proceedCall(AroundClosure closure, int flags) {
        try {
            INSTANCE.aroundCallAutoTaggedMifiLog(closure.linkClosureAndJoinPoint(flags));
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
