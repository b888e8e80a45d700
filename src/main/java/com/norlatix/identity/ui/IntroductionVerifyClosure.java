package com.norlatix.identity.ui;

import com.xiaomi.jr.permission.GrantState;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The permission-checked call of the verification after the introduction was confirmed. Captured
 * state: fragment, target fragment, grant states, join point.
 */
public class IntroductionVerifyClosure extends AroundClosure {
    public IntroductionVerifyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PartnerCheckIdentityStatusFragment.startVerifyBeforeAdvice((PartnerCheckIdentityStatusFragment) state[0],
                (PartnerCheckIdentityStatusFragment) state[1], (GrantState[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
