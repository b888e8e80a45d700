package com.norlatix.ucashier.ui;

import android.os.Bundle;

import com.norlatix.common.base.BaseActivity;

/**
 * The cashier screen: hosts {@link UCashierFragment}, whose channels start their pages from it.
 */
public class UCashierActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            UCashierFragment fragment = new UCashierFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, UCashierFragment.TAG)
                    .commit();
        }
    }

    /** Back cancels the payment, as the cashier's other cancels do. */
    @Override
    public void onBackPressed() {
        ((UCashierFragment) getFragmentManager().findFragmentByTag(UCashierFragment.TAG)).cancel();
    }
}
