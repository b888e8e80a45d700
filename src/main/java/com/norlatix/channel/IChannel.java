package com.norlatix.channel;

import android.os.Bundle;

/**
 * A pay channel: pays payData and reports to the action it was given until released.
 */
public interface IChannel {
    CHANNEL getChannel();

    void pay(String payData, IPayAction action, Bundle options);

    void setPayAction(IPayAction action);

    void release();
}
