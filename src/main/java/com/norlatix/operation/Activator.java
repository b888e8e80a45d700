/*
 * Inherits everything from BaseActivator; BuildConfig.BUNDLE_ACTIVATOR names this class.
 */
package com.norlatix.operation;

import activator.BaseActivator;

public class Activator extends BaseActivator {
}
