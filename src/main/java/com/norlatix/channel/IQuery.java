package com.norlatix.channel;

/**
 * A channel whose result the cashier keeps under a key of the pay data.
 */
public interface IQuery {
    String getResultCacheKey(String payData);
}
