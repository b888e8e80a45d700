/*
 * An AspectJ around-closure that, when run, unpacks its captured state and forwards a card action
 * with its join point to CardFolderListActivity.runCardAction.
 */
package com.xiaomi.jr.card.list;

import com.miui.supportlite.app.Activity;
import com.xiaomi.jr.card.model.CardSummary;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CardFolderAspectCall extends AroundClosure {
    public CardFolderAspectCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State slots are positional: activity, operations, host activity, card summary, join
        // point; the args passed to run are ignored and null is returned.
        JoinPoint thisJoinPoint = (JoinPoint) state[4];
        CardFolderListActivity.runCardAction((CardFolderListActivity) state[0], (CardFolderListOperations) state[1],
                (Activity) state[2],
                (CardSummary) state[3], thisJoinPoint);
        return null;
    }
}
