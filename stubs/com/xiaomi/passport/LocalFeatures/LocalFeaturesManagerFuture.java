/*
 * Stand-in for the outside account SDK: the future of a local-features call. No built class
 * implements or reads it.
 */
package com.xiaomi.passport.LocalFeatures;

public interface LocalFeaturesManagerFuture<V> {
}
