package com.norlatix.common.base;

import com.norlatix.core.runtime.BundleContentProvider;

/**
 * Base of the wallet SDK's content providers.
 */
public abstract class BaseContentProvider extends BundleContentProvider {
}
