/*
 * Packs the arguments of the force-clear log call for MifiLogAspect's around advice; run ignores
 * its args and passes the stored state to forceClearAllCacheBody.
 */
package com.xiaomi.jr.scaffold.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForceClearAllCacheClosure extends AroundClosure {
    public ForceClearAllCacheClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MiFiAppControllerImpl.forceClearAllCacheBody((MiFiAppControllerImpl) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
