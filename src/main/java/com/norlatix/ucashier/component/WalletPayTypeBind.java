/*
 * A radio-button row for one wallet item: bind shows the item's name and a tip, and reports a
 * click on the radio button to the list's chosen-listener. Subclasses change only the tip: the
 * balance row shows the pay tip, the fast-pay row shows the fast-pay info, and bound cards show
 * the bank name.
 */
package com.norlatix.ucashier.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norlatix.ucashier.data.WalletPayTypeItem;
import com.norlatix.ucashier.viewholder.ItemChosenListener;
import com.norlatix.ucashier.viewholder.SelectableViewHolder;
import com.norlatix.wallet.R;

/**
 * A bound card in the wallet's pay-type list: its name and bank; the base of the other rows.
 */
public class WalletPayTypeBind extends LinearLayout implements SelectableViewHolder<WalletPayTypeItem> {
    protected final RadioButton mTitle;
    protected final TextView mTip;

    public WalletPayTypeBind(Context context) {
        super(context);
        // Attaches the row layout to this view, so the title and tip lookups find its children.
        LayoutInflater.from(context).inflate(R.layout.ucashier_wallet_pay_type_item, this, true);
        mTitle = findViewById(R.id.pay_type_title);
        mTip = findViewById(R.id.pay_type_tip);
    }

    @Override
    public void bind(WalletPayTypeItem data, ItemChosenListener<WalletPayTypeItem> itemChosenCallback) {
        mTitle.setText(data.getPayName());
        mTip.setText(getTip(data));
        // Only the radio button reports a choice; a tap elsewhere in the row does not.
        mTitle.setOnClickListener(v -> itemChosenCallback.onItemChosen(data));
    }

    protected CharSequence getTip(WalletPayTypeItem data) {
        return data.getBankName();
    }

    @Override
    public void bindPosition(int position) {
        // a row shows nothing of its position
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // The radio button is enabled apart from the layout, so disabling the row greys it too.
        mTitle.setEnabled(isEnabled);
    }

    @Override
    public void setCheck(boolean checked) {
        mTitle.setChecked(checked);
    }

    @Override
    public View getView() {
        return this;
    }
}
