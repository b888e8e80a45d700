package com.xiaomi.jr.common.opt;

import com.xiaomi.jr.common.utils.MifiLog;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice for methods marked {@link UncheckedException}. Nothing weaves it; the marked
 * methods call it directly with their body as the join point.
 */
public class UncheckedExceptionAspect {

    private static final UncheckedExceptionAspect INSTANCE = new UncheckedExceptionAspect();

    public static UncheckedExceptionAspect aspectOf() {
        return INSTANCE;
    }

    /** Runs the method body and logs anything it throws instead of passing it on. */
    public Object aroundExecUncheckedExceptionMethod(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable t) {
            MifiLog.e("unchecked exception in " + joinPoint.getSignature().toShortString(), t);
            return null;
        }
    }
}
