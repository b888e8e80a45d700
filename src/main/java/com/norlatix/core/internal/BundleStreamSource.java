/*
 * Abstracts opening an input stream either by absolute path or by entry name; both may throw
 * IOException.
 */
package com.norlatix.core.internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * 提供输入流的来源。
 */
public interface BundleStreamSource {
    InputStream openStream(String absolutePath) throws IOException;

    InputStream openEntry(String entryName) throws IOException;
}
