package com.norlatix.counter.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norlatix.common.R;
import com.norlatix.common.entry.LocalEntry;
import com.norlatix.common.ui.CommonActivity;
import com.norlatix.counter.ui.third.PayTypeListFragment;
import com.norlatix.wallet.api.WalletApi;
import com.xiaomi.jr.common.utils.Utils;

import java.util.ArrayList;

/**
 * The counter's pay method chooser ({@link PayTypeListFragment}) in the SDK's host activity; its
 * choice comes back as the result's "payType". Opened without the caller's pay types (from a link),
 * it reports the service unavailable.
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
        // the chooser needs the caller's "payTypes", which no link can carry
        if (bundle == null || !(bundle.getSerializable("payTypes") instanceof ArrayList)) {
            Utils.showToast(host.getContext(), R.string.norlatix_entry_unavailable, Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(host.getContext(), CommonActivity.class);
        intent.putExtra("fragment", PayTypeListFragment.class.getName());
        intent.putExtra("fragmentArguments", bundle);
        host.startForResult(intent, requestCode);
    }
}
