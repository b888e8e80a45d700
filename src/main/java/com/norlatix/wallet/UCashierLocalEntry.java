/*
 * Turns a local entry request that carries an "order" string into a launch of
 * UCashierProxyActivity for a result. A missing bundle or an empty order only logs and returns, so
 * nothing is started and the host gets no result.
 */
package com.norlatix.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.entry.LocalEntry;
import com.norlatix.common.utils.LogUtils;

import entry.meta.annotation.EntryDefinition;

@EntryDefinition(id = UCashierLocalEntry.ENTRY_ID, needReturnResult = true)
public class UCashierLocalEntry implements LocalEntry {
    private static final String TAG = "UPay_Entry";
    public static final String ENTRY_ID = "norlatix.ucashier";

    @Override
    public void enterForResult(LocalEntry.EntryContext host, Bundle bundle,int requestCode) {
        LogUtils.log(TAG, "invoke pay from local entry and launch pay");
        if (bundle == null || bundle.isEmpty()) {
            LogUtils.log(TAG, "bundle is null or empty, UCashier need order argument");
            return;
        }
        String order = bundle.getString("order");
        if (TextUtils.isEmpty(order)) {
            LogUtils.log(TAG, "UCashier order info is empty, return nothing");
            return;
        }

        Intent intent = new Intent(host.getContext(), UCashierProxyActivity.class);
        intent.putExtra("order", order);
        // Copies every other bundle key as well; "order" is set again from the bundle with the
        // same value.
        intent.putExtras(bundle);
        host.startForResult(intent,requestCode);
    }

    @Override
    public boolean available(Context context) {
        // Always reports the entry as usable, whatever the context.
        return true;
    }

    @Override
    public String getId() {
        return ENTRY_ID;
    }
}
