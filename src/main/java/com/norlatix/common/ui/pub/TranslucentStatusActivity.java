package com.norlatix.common.ui.pub;

import com.norlatix.common.base.BaseActivity;

/**
 * A page container ({@link BaseActivity}: extras "fragment" and "fragmentArguments") drawn under a
 * translucent status bar (theme in the manifest: NorlatixTranslucentStatus).
 */
public class TranslucentStatusActivity extends BaseActivity {
}
