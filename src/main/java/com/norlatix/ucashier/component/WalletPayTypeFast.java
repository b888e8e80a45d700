package com.norlatix.ucashier.component;

import android.content.Context;

import com.norlatix.ucashier.data.WalletPayTypeItem;

/**
 * A fast-pay card in the wallet's pay-type list: its name and fast-pay terms.
 */
public class WalletPayTypeFast extends WalletPayTypeBind {

    public WalletPayTypeFast(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTip(WalletPayTypeItem data) {
        return data.getFastPayInfo();
    }
}
