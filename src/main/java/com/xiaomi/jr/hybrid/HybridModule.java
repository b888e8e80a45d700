package com.xiaomi.jr.hybrid;

/**
 * Base of the modules a web page reaches through {@link HybridBridge}. A module is named by its
 * {@code @HybridModuleName} and offers its {@code @HybridMethod} methods.
 */
public abstract class HybridModule {
}
