/*
 * Abstract Service base with no added members; subclasses must still implement onBind.
 */
package com.norlatix.core.runtime;

import android.app.Service;

public abstract class BundleService extends Service {
}
