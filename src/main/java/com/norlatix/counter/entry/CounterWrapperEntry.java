package com.norlatix.counter.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlatix.common.entry.LocalEntry;
import com.norlatix.common.ui.CommonActivity;
import com.norlatix.counter.ui.CounterWrapperFragment;
import com.norlatix.wallet.api.WalletApi;

/**
 * The counter that pays the installment chosen on the installment list
 * ({@link CounterWrapperFragment}) in the SDK's host activity; the pay result comes back to the
 * caller.
 */
public class CounterWrapperEntry implements LocalEntry {

    @Override
    public String getId() {
        return WalletApi.counterWrapperService;
    }

    @Override
    public boolean available(Context context) {
        return true;
    }

    @Override
    public void enterForResult(EntryContext host, Bundle bundle, int requestCode) {
        Intent intent = new Intent(host.getContext(), CommonActivity.class);
        intent.putExtra("fragment", CounterWrapperFragment.class.getName());
        intent.putExtra("fragmentArguments", bundle);
        host.startForResult(intent, requestCode);
    }
}
