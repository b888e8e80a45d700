package com.norlatix.channel;

import android.content.Context;
import android.os.Bundle;

import com.norlatix.channel.union.Callback;

/**
 * A channel that must check the device before it is offered.
 */
public interface IPrepareChannel {
    void prepare(Context context, Bundle extras, Callback callback);
}
