/*
 * Stand-in for the outside account SDK: the callback of a local-features call. No built class
 * implements or calls it.
 */
package com.xiaomi.passport.LocalFeatures;

public interface LocalFeaturesManagerCallback<V> {
}
