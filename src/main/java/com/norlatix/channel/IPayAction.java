package com.norlatix.channel;

import android.app.Fragment;

/**
 * The cashier's side of one payment: runs a channel's steps on the fragment it pays from and takes
 * the channel's result.
 */
public interface IPayAction extends PayCallback {
    /** Runs func with the cashier's fragment. */
    void start(Function<Fragment> func);

    /** What the cashier hands its channels besides the pay data (the account provider). */
    Object getExtra();
}
