/*
 * Lists one pay type's wallet items in a fading recycler list and reports the pick to its parent
 * fragment. setItems must come before the view is created, since onCreateView hands the stored
 * items and starting position to the adapter.
 */
package com.norlatix.ucashier.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norlatix.ucashier.component.FadingBottomRecyclerView;
import com.norlatix.ucashier.data.WalletPayTypeItem;
import com.norlatix.ucashier.viewholder.WalletPayTypeListAdapter;

import java.util.List;

/**
 * The wallet's own ways to pay (balance, bound and fast-pay cards), shown under the wallet's pay
 * type; the choice goes to the parent fragment.
 */
public class ChooseWalletPayTypeFragment extends Fragment {

    public interface OnPayTypeSelectedListener {
        void onPayTypeSelected(WalletPayTypeItem item, int position);
    }

    private List<WalletPayTypeItem> mItems;
    private int mSelectedPosition;
    private WalletPayTypeListAdapter mAdapter;

    /**
     * Only stores the values; onCreateView reads them, so a call after the view exists changes
     * nothing on screen.
     */
    public void setItems(List<WalletPayTypeItem> items, int selectedPosition) {
        mItems = items;
        mSelectedPosition = selectedPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FadingBottomRecyclerView list = new FadingBottomRecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new WalletPayTypeListAdapter(getActivity(), (item, position) -> {
            // The adapter's highlight moves first. The parent hears of the pick only if it
            // implements OnPayTypeSelectedListener, as UCashierFragment does.
            mAdapter.setSelectedPosition(position);
            if (getParentFragment() instanceof OnPayTypeSelectedListener) {
                ((OnPayTypeSelectedListener) getParentFragment()).onPayTypeSelected(item, position);
            }
        });
        // The position the parent passed, such as the first enabled item.
        mAdapter.setSelectedPosition(mSelectedPosition);
        mAdapter.setItems(mItems);
        list.setAdapter(mAdapter);
        return list;
    }
}
