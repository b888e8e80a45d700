package com.norlatix.counter.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlatix.common.entry.LocalEntry;
import com.norlatix.common.ui.CommonActivity;
import com.norlatix.counter.ui.third.PayTypeListFragment;
import com.norlatix.wallet.api.WalletApi;

/**
 * The counter's pay method chooser ({@link PayTypeListFragment}) in the SDK's host activity; its
 * choice comes back as the result's "payType".
 */
public class ChoosePayMethodEntry implements LocalEntry {

    @Override
    public String getId() {
        return WalletApi.counterChoosePayMethodService;
    }

    @Override
    public boolean available(Context context) {
        return true;
    }

    @Override
    public void enterForResult(EntryContext host, Bundle bundle, int requestCode) {
        Intent intent = new Intent(host.getContext(), CommonActivity.class);
        intent.putExtra("fragment", PayTypeListFragment.class.getName());
        intent.putExtra("fragmentArguments", bundle);
        host.startForResult(intent, requestCode);
    }
}
