/*
 * Maps a pay-type item to an integer view type and builds a sub-view holder around the wallet
 * pay-type component for that type. The adapter asks getViewType for each row and passes the
 * result back to createViewHolder.
 */
package com.norlatix.ucashier.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norlatix.ucashier.component.WalletPayTypeBalance;
import com.norlatix.ucashier.component.WalletPayTypeBind;
import com.norlatix.ucashier.component.WalletPayTypeFast;
import com.norlatix.ucashier.data.WalletPayTypeItem;

public class ViewHolderFactory {
    private final Context context;

    public ViewHolderFactory(Context context) {
        this.context = context;
    }

    /**
     * The checks run in order, so an item that is both wallet and bind card gets 10; -1 means no
     * category matched.
     */
    int getViewType(WalletPayTypeItem data) {
        if(data.isWallet()) {
            return 10;
        }
        if(data.isBindCard()) {
            return 0;
        }
        if(data.isBalance())
            return 1;
        if (!TextUtils.isEmpty(data.getFastPayInfo())) {
            return 2;
        } else {
            return -1;
        }
    }

    BaseSubViewHolder<WalletPayTypeItem> createViewHolder(@NonNull ViewGroup parent, int viewType) {
        // fast pay
        if (viewType == 2) {
            WalletPayTypeFast fast = new WalletPayTypeFast(context);
            return new BaseSubViewHolder<WalletPayTypeItem>(fast);
        }

        // balance
        if (viewType == 1) {
            WalletPayTypeBalance balance = new WalletPayTypeBalance(context);
            return new BaseSubViewHolder<WalletPayTypeItem>(balance);
        }
        // default
        WalletPayTypeBind view = new WalletPayTypeBind(context);
        // Types 10, 0 and -1, and any other value, all get the bind-card component.
        return new BaseSubViewHolder<WalletPayTypeItem>(view);
    }
}
