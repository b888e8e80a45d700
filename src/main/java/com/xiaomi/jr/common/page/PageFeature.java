package com.xiaomi.jr.common.page;

/**
 * Marker for activities that are full app pages.
 */
public interface PageFeature {
}
