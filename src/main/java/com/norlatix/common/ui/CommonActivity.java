package com.norlatix.common.ui;

import com.norlatix.common.base.BaseActivity;

/**
 * Plain BaseActivity subclass that adds no behaviour of its own.
 */
public class CommonActivity extends BaseActivity {
}
