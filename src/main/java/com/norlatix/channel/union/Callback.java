package com.norlatix.channel.union;

/**
 * Whether a channel can be used, as its prepare step found.
 */
public interface Callback {
    void call(boolean available);
}
