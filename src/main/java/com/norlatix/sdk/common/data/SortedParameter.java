package com.norlatix.sdk.common.data;

import java.util.TreeMap;

/**
 * A task's parameters, kept sorted by name.
 */
public class SortedParameter extends TreeMap<String, Object> {
}
