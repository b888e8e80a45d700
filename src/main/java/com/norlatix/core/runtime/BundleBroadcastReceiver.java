/*
 * Abstract BroadcastReceiver base that adds no members; subclasses still implement onReceive.
 */
package com.norlatix.core.runtime;

import android.content.BroadcastReceiver;

public abstract class BundleBroadcastReceiver extends BroadcastReceiver {
}
