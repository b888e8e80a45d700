package com.norlatix.common.ui.pub;

import com.norlatix.common.base.BaseActivity;

/**
 * A page container ({@link BaseActivity}: extras "fragment" and "fragmentArguments") with a see-
 * through window, so the caller's screen stays visible under the page (theme in the manifest:
 * NorlatixTranslucent).
 */
public class TranslucentActivity extends BaseActivity {
}
