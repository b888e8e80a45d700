/*
 * Around-closure built in CardFolderListOperations.onCardOption. It holds the receiver, context,
 * summary and join point. When the permission aspect proceeds, run passes them to runScanCard and
 * returns null, since the call is void.
 */
package com.xiaomi.jr.card.list;

import com.miui.supportlite.app.Activity;
import com.xiaomi.jr.card.model.CardSummary;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScanClosure extends AroundClosure {
    public ScanClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CardFolderListOperations.runScanCard((CardFolderListOperations) state[0], (CardFolderListOperations) state[1], (Activity) state[2], (CardSummary) state[3], (JoinPoint) state[4]);
        return null;
    }
}
