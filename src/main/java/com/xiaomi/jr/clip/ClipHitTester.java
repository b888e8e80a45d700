/*
 * Single hit check for a point (x, y); implementations define the rule.
 */
package com.xiaomi.jr.clip;

public interface ClipHitTester {
    boolean hitTest(float x, float y);
}
