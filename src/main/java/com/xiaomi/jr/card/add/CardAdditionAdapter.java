/*
 * Feeds a RecyclerView from a list of CardAdditionItem, where each item's view type picks one of
 * two rows: a chosen-card tile that shows a bitmap and a close button, or an add tile. Clicks on
 * either button go to the single OnItemClickListener with the clicked view and the row's position.
 * setItems swaps the list and redraws every row. A null list shows an empty view.
 */
package com.xiaomi.jr.card.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;

import java.util.ArrayList;

public class CardAdditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener listener;
    private ArrayList<CardAdditionItem> items;

    static class AddViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout addButton;

        AddViewHolder(View view) {
            super(view);
            this.addButton = (RelativeLayout) view.findViewById(R.id.add_button);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ChooseViewHolder extends RecyclerView.ViewHolder {
        ImageView closeButton;
        ImageView imageView;

        ChooseViewHolder(View view) {
            super(view);
            this.closeButton = (ImageView) view.findViewById(R.id.close);
            this.imageView = (ImageView) view.findViewById(R.id.imageview);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public CardAdditionAdapter(ArrayList<CardAdditionItem> items) {
        this.items = items;
    }

    public void setItems(ArrayList<CardAdditionItem> items) {
        this.items = items;
        // A full refresh rebinds every visible row, so the positions captured by the click lambdas
        // match the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls getItemViewType or
        // onBindViewHolder on it.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getViewType();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is TYPE_CHOOSE; any other value, including TYPE_ADD (1), inflates the add tile.
        if (viewType == 0) {
            return new ChooseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_choosed, parent, false));
        }
        return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_add, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ChooseViewHolder) {
            // Holders of type 0 are built only for items whose getViewType returns 0, which
            // CardAdditionChooseItem does, so the cast matches the item.
            CardAdditionChooseItem cardAdditionChooseItem = (CardAdditionChooseItem) this.items.get(position);
            ChooseViewHolder chooseViewHolder = (ChooseViewHolder) viewHolder;
            chooseViewHolder.imageView.setImageBitmap(cardAdditionChooseItem.bitmap);
            // The listener is called without a null check, so it must be set before any click;
            // position is the bind-time position.
            chooseViewHolder.closeButton.setOnClickListener(view -> {
                this.listener.onItemClick(chooseViewHolder.closeButton, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            return;
        }
        // onCreateViewHolder makes only two holder classes, so any holder that is not a
        // ChooseViewHolder is an AddViewHolder.
        AddViewHolder addViewHolder = (AddViewHolder) viewHolder;
        addViewHolder.addButton.setOnClickListener(view -> {
            this.listener.onItemClick(addViewHolder.addButton, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
}
