package com.norlatix.common.base.pub;

import android.os.Bundle;

/**
 * The SDK's newer pages' name for {@link com.norlatix.common.base.BaseActivity}, with its hooks
 * public.
 */
public class BaseActivity extends com.norlatix.common.base.BaseActivity {

    @Override
    public void doCreate(Bundle savedInstanceState) {
        super.doCreate(savedInstanceState);
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
    }
}
