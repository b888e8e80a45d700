package com.norlatix.sdk.common.base;

import com.norlatix.common.base.BaseActivity;

/**
 * The pay channels' name for the SDK's page container {@link BaseActivity} (set up in doCreate).
 */
public class StepActivity extends BaseActivity {
}
