/*
 * Contract for building a Config from a string-keyed map, throwing HybridException on failure.
 */
package com.braneto.internal.hybrid;

import java.util.Map;

public interface ConfigParser {
    Config parse(Map<String, Object> map) throws HybridException;
}
