/*
 * Launches UnionPayActivity in union mode without a secure-element type, which that mode never
 * reads.
 */
package com.norlatix.channel.union;

import com.norlatix.channel.CHANNEL;

public class UnionChannel extends BaseUnionChannel {

    @Override
    protected void doPay(String tradeInfo) {
        startUnionPayActivity(tradeInfo, null, UnionPayActivity.PAY_TYPE_UNION);
    }

    @Override
    public CHANNEL getChannel() {
        return CHANNEL.UNION_PAY;
    }
}
