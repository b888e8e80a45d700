package com.norlatix.ucashier.component;

import android.content.Context;

import com.norlatix.ucashier.data.WalletPayTypeItem;

/**
 * The wallet balance in the wallet's pay-type list: its name and what is left.
 */
public class WalletPayTypeBalance extends WalletPayTypeBind {

    public WalletPayTypeBalance(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTip(WalletPayTypeItem data) {
        return data.getPayTip();
    }
}
