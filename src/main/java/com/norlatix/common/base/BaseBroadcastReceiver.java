/*
 * Abstract broadcast receiver base that adds no members to BundleBroadcastReceiver; subclasses
 * implement onReceive.
 */
package com.norlatix.common.base;

import com.norlatix.core.runtime.BundleBroadcastReceiver;

public abstract class BaseBroadcastReceiver extends BundleBroadcastReceiver {
}
