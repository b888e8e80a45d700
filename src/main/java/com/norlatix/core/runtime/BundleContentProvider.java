/*
 * Abstract ContentProvider base that adds no members; subclasses supply all the provider methods.
 */
package com.norlatix.core.runtime;

import android.content.ContentProvider;

public abstract class BundleContentProvider extends ContentProvider {
}
