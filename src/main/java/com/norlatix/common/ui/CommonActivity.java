package com.norlatix.common.ui;

import android.os.Bundle;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.sdk.NorlatixFactory;

/**
 * The SDK's host activity. Started with the pay-order action and an "order", it shows the counter
 * for that order, as {@link NorlatixFactory#get} opens it.
 */
public class CommonActivity extends BaseActivity {
    static final String ACTION_PAY_ORDER = "com.xiaomi.action.NORLATIX_PAY_ORDER";

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        if (ACTION_PAY_ORDER.equals(getIntent().getAction())) {
            Bundle args = getIntent().getExtras();
            getIntent().putExtra("fragment", NorlatixFactory.COUNTER_FRAGMENT)
                    .putExtra("fragmentArguments", args);
        }
        super.doCreate(savedInstanceState);
    }
}
