package com.norlatix.common.base.pub;

/**
 * The SDK's newer pages' name for {@link com.norlatix.common.base.BaseFragment}.
 */
public class BaseFragment extends com.norlatix.common.base.BaseFragment {
}
