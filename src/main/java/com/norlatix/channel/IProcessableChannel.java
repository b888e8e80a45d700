package com.norlatix.channel;

import android.content.Intent;

/**
 * A channel that pays through an activity it starts and reads that activity's result.
 */
public interface IProcessableChannel extends IChannel, IQuery {
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
