/*
 * RecyclerView adapter for the management screen, with one row per card and a single view type.
 * Each row shows a summary view and a management bar. The bar reports an action number, which the
 * adapter maps to CardActionListener calls. The card is looked up by the holder's position at
 * click time, not its position at bind time.
 */
package com.xiaomi.jr.card.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.view.CardFolderCardSummaryView;
import com.xiaomi.jr.card.view.CardFolderManagementBar;

import java.util.ArrayList;

public class CardFolderManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CardSummary> cards;

    private CardActionListener listener;

    CardFolderManagementAdapter(ArrayList<CardSummary> cards, CardActionListener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; no diff is computed.
     */
    public void setCards(ArrayList<CardSummary> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    public ArrayList<CardSummary> getCards() {
        return cards;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return cards != null ? cards.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bar is bound with the card at bind time, but the handler looks the card up again
        // through getCardAt. A moved row then acts on its current card, and a removed one does
        // nothing.
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder)holder).bindSummary(cards.get(position), action -> {
                CardSummary summary = getCardAt(holder);
                if (summary == null) {
                    return;
                }
                // Bar actions: 0 sets the default, 1 opens the card, 2 deletes; any other value is
                // ignored.
                switch(action) {
                    case 0:
                        listener.onSetDefault(summary);
                        break;
                    case 1:
                        listener.onCardClick(summary);
                        break;
                    case 2:
                        listener.onDelete(summary);
                        break;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.card_folder_management, parent, false);
        return new CardViewHolder(view);
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        private View cardView;
        private CardFolderCardSummaryView summaryView;
        private CardFolderManagementBar managementBar;

        /**
         * Child views are looked up and the detail button hidden once per holder, since
         * RecyclerView reuses holders across rows.
         */
        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            summaryView = itemView.findViewById(R.id.managment_card_summary);
            cardView = itemView.findViewById(R.id.managment_card);
            summaryView.hideDetailButton();
            managementBar = itemView.findViewById(R.id.management_card_bar);
        }

        private void bindSummary(CardSummary summary, CardFolderManagementBar.ActionListener actionListener) {
            // ID cards get their own background, and every other type shares one.
            if (summary.isIdCard()) {
                cardView.setBackgroundResource(R.drawable.card_folder_list_card_bg_id);
            } else {
                cardView.setBackgroundResource(R.drawable.card_folder_management_card_bg_other);
            }
            summaryView.setItem(summary);
            managementBar.setItem(summary, actionListener);
        }
    }

    /**
     * Returns null for NO_POSITION (-1) or for a position past the current list, for example after
     * setCards shrank it.
     */
    private CardSummary getCardAt(RecyclerView.ViewHolder holder) {
        int pos = holder.getAbsoluteAdapterPosition();
        if (pos >= 0 && pos < cards.size()) {
            return cards.get(pos);
        } else {
            return null;
        }
    }

    public interface CardActionListener {
        void onCardClick(CardSummary card);
        void onSetDefault(CardSummary card);
        void onDelete(CardSummary card);
    }
}
