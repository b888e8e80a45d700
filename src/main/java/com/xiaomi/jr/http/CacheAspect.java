/*
 * AspectJ around advice that changes the HttpUrl handed to okhttp3 Cache.key before the key is
 * computed. Cache keys therefore come from CacheKeyGenerator.toCacheUrl's form of the url, not the
 * raw one. The aspect is one instance created in the static initializer. aspectOf returns it, or
 * throws NoAspectBoundException carrying the stored cause if creation failed.
 */
package com.xiaomi.jr.http;

import com.mifi.apm.trace.core.ApmTrace;

import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import httpcache.CacheKeyGenerator;
import okhttp3.HttpUrl;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

@Aspect
public class CacheAspect {

    /**
     * Matches each execution of Cache.key(HttpUrl) and binds that argument to url.
     */
    @Around("execution(public java.lang.String okhttp3.Cache.key(okhttp3.HttpUrl)) && args(url)")
    public Object aroundKeyMethod(ProceedingJoinPoint joinPoint, HttpUrl url) throws Throwable {
        ApmTrace.methodEnter(66337);
        // 用处理后的url替换参数，再计算缓存key
        Object[] args = joinPoint.getArgs();
        // Overwrites the single argument in the array, then proceeds with that array, so the real
        // key method works on the converted url.
        args[0] = CacheKeyGenerator.toCacheUrl(url);
        Object string = joinPoint.proceed(args);
        ApmTrace.methodExit(66337);
        return string;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    public static CacheAspect ajc$perSingletonInstance;

    private static Throwable ajc$initFailureCause;

    public static CacheAspect aspectOf() {
        ApmTrace.methodEnter(66340);
        CacheAspect cacheAspect = ajc$perSingletonInstance;
        if (cacheAspect != null) {
            ApmTrace.methodExit(66340);
            return cacheAspect;
        } else {
            NoAspectBoundException aspectInitException = new NoAspectBoundException("com.xiaomi.jr.http.CacheAspect", ajc$initFailureCause);
            ApmTrace.methodExit(66340);
            throw aspectInitException;
        }
    }

    private static void ajc$postClinit() {
        ApmTrace.methodEnter(66343);
        ajc$perSingletonInstance = new CacheAspect();
        ApmTrace.methodExit(66343);
    }

    public CacheAspect() {
    }

    static {
        ApmTrace.methodEnter(66345);
        try {
            ajc$postClinit();
        } catch (Throwable th) {
            // The failure is stored, not rethrown, so class loading still completes; aspectOf
            // reports it on first use.
            ajc$initFailureCause = th;
        }
        ApmTrace.methodExit(66345);
    }
}
