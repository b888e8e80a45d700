package com.xiaomi.jr.common.utils;

import org.aspectj.lang.ProceedingJoinPoint;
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
}
