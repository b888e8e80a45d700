/*
 * Turns a CardSummary list into flat rows for a RecyclerView: a favourites header, the default
 * card or a spacer, an all-cards header, a divider row when no ID card is present, then one row
 * per card. buildItems recomputes the rows together with cards, empty and hasDefaultCard, so they
 * stay consistent after updateCards. Each row's getViewType selects the holder made in
 * onCreateViewHolder. Click handlers map a holder's position back to its row and pass only
 * CardSummary values to the OnCardClickListener.
 */
package com.xiaomi.jr.card.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.supportlite.app.Activity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.model.CardSummary;
import com.xiaomi.jr.card.view.CardFolderCardSummaryView;

import java.util.ArrayList;

public class CardFolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * items is the row list shown; cards is the source list as passed in, kept as the same
     * reference and handed back by getCards.
     */
    private ArrayList<ListItem> items;
    private ArrayList<CardSummary> cards;
    private boolean hasDefaultCard;
    private boolean empty;
    private final OnCardClickListener listener;

    public CardFolderListAdapter(Context context, ArrayList<CardSummary> cards, OnCardClickListener listener) {
        items = buildItems(context, cards);
        this.listener = listener;
    }

    /**
     * This also sets cards and empty as side effects. hasDefaultCard is recomputed here from the
     * given list on every call.
     */
    private ArrayList<ListItem> buildItems(Context context, ArrayList<CardSummary> cards) {
        this.cards = cards;
        // Example: cards A (ID card, default) and B give five rows: header, favourite A, header,
        // A, B. A null or empty list gives four rows: header, spacer, header, divider.
        ArrayList<ListItem> items = new ArrayList<>();
        CardSummary defaultCard = null;
        items.add(new CardFolderTextItem(context.getString(R.string.card_folder_list_title_fav)));
        empty = cards == null || cards.isEmpty();
        boolean hasIdCard = false;
        if (!empty) {
            for (int i = 0; i < cards.size(); ++i) {
                CardSummary card = cards.get(i);
                if (card.defaultCredential) {
                    // When several cards are marked default, the last one in the list wins the
                    // favourite row.
                    defaultCard = card;
                }
                if (card.isIdCard()) {
                    hasIdCard = true;
                }
            }
        }
        hasDefaultCard = defaultCard != null;
        if (defaultCard != null) {
            items.add(new CardFolderCardItem(defaultCard));
        } else {
            items.add(new CardFolderSpacerItem());
        }
        items.add(new CardFolderTextItem(context.getString(R.string.card_folder_list_title_all)));
        // The divider row is added only when no ID card is in the list, so findAddHolder finds it
        // only then.
        if (!hasIdCard) {
            items.add(new DividerItem());
        }
        if (cards == null || cards.isEmpty()) return items;
        for (int i = 0; i < cards.size(); ++i) {
            items.add(new CardItem(cards.get(i)));
        }
        return items;
    }

    public boolean hasDefaultCard() {
        return hasDefaultCard;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Throws IndexOutOfBoundsException for a position outside items; RecyclerView asks only
        // for positions below getItemCount.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each cast assumes the row's getViewType matched the holder type built in
        // onCreateViewHolder; a mismatch would throw ClassCastException. Add and spacer holders
        // bind nothing.
        if (holder instanceof HeaderViewHolder) {
            CardFolderTextItem item = (CardFolderTextItem) items.get(position);
            ((HeaderViewHolder) holder).titleView.setText(item.getText());
        } else if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).bindCard((CardItem) items.get(position));
        } else if (holder instanceof FavCardViewHolder) {
            ((FavCardViewHolder) holder).bindFav((CardFolderCardItem) items.get(position));
        }
    }

    public ArrayList<CardSummary> getCards() {
        return this.cards;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types map to layouts: 0 header, 1 favourite add, 2 favourite card, 3 add card, 4
        // normal card.
        if (viewType == 0) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_folder_list_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 2) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_folder_list_fav, parent, false);
            final RecyclerView.ViewHolder viewHolder = new FavCardViewHolder(view);
            // Returning true uses up the long press, so the click listener below does not also
            // fire for the same touch.
            view.setOnLongClickListener(v -> {
                onCardLongClicked(viewHolder);
                return true;
            });
            viewHolder.itemView.setOnClickListener(v -> {
                onCardClicked(viewHolder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            return viewHolder;
        } else if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_folder_list_fav_add, parent, false);
            return new FavAddViewHolder(view);
        } else if (viewType == 4) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_folder_list_normal, parent, false);
            final RecyclerView.ViewHolder viewHolder = new CardViewHolder(view);
            viewHolder.itemView.setOnLongClickListener(v -> {
                onCardLongClicked(viewHolder);
                return true;
            });
            viewHolder.itemView.setOnClickListener(v -> {
                onCardClicked(viewHolder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            return viewHolder;
        } else if (viewType == 3) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_folder_list_normal_add, parent, false);
            return new AddCardViewHolder(view);
        }
        // Any view type outside 0 to 4 fails here at once instead of producing a blank row.
        throw new IllegalStateException("unsupport viewType: " + viewType);
    }

    public void updateCards(Context context, ArrayList<CardSummary> cards) {
        this.items = buildItems(context, cards);
        // notifyDataSetChanged rebinds every row with no item animations, because the old and new
        // row lists are not compared.
        notifyDataSetChanged();
    }

    private ListItem itemAt(RecyclerView.ViewHolder sender) {
        // A holder that is unbound or being removed reports NO_POSITION (-1), so a click during an
        // update is ignored instead of reading a wrong row.
        int position = sender.getAbsoluteAdapterPosition();
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    private void onCardLongClicked(RecyclerView.ViewHolder sender) {
        ListItem item = itemAt(sender);
        if (item == null) return;
        Activity activity = (Activity) sender.itemView.getContext();
        ArrayList<CardSummary> cards = new ArrayList<>();
        Object value = item.data.value;
        // Only rows whose data value is a CardSummary reach the listener; a long press on any
        // other row does nothing.
        if (value instanceof CardSummary) {
            CardSummary card = (CardSummary) value;
            listener.onCardLongClick(card);
        }
    }

    private void onCardClicked(RecyclerView.ViewHolder sender) {
        ListItem item = itemAt(sender);
        if (item == null) return;
        Object value = item.data.value;
        if (value instanceof CardSummary) {
            CardSummary card = (CardSummary) value;
            listener.onCardClick(card);
        }
    }

    public RecyclerView.ViewHolder findAddHolder(RecyclerView list) {
        int dividerPosition = -1;
        // Returns the holder at the first divider row. Example: the empty list places it at
        // position 3. The result is null when there is no divider or that row is not currently
        // laid out.
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i) instanceof DividerItem) {
                dividerPosition = i;
                break;
            }
        }
        if (dividerPosition > 0 && dividerPosition < items.size()) {
            return list.findViewHolderForAdapterPosition(dividerPosition);
        } else {
            return null;
        }
    }

    public interface OnCardClickListener {
        public void onCardClick(CardSummary card);
        public void onCardLongClick(CardSummary card);
    }

    private static class CardViewHolder extends BaseViewHolder {
        private CardFolderCardSummaryView cardView;

        CardViewHolder(View view) {
            super(view);
            this.cardView = view.findViewById(R.id.home_card_summary);
        }

        void bindCard(CardItem item) {
            cardView.setItem(item.getSummary());
            if (item.getSummary().isIdCard()) {
                this.cardView.setBackgroundResource(R.drawable.card_folder_list_card_bg_id);
            } else {
                this.cardView.setBackgroundResource(R.drawable.card_folder_list_card_bg_other);
            }
        }
    }

    static class AddCardViewHolder extends BaseViewHolder {

        AddCardViewHolder(View view) {
            super(view);
        }
    }

    static class HeaderViewHolder extends BaseViewHolder {
        private TextView titleView;

        HeaderViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.title);
        }

    }

    static class FavCardViewHolder extends BaseViewHolder {
        private ViewGroup container;
        private ImageView logo;
        private TextView title;
        private TextView subtitle;

        FavCardViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.card_folder_list_fav);
            this.logo = view.findViewById(R.id.fav_card_logo);
            this.title = view.findViewById(R.id.fav_card_title);
            this.subtitle = view.findViewById(R.id.fav_card_subtitle);
        }

        void bindFav(CardFolderCardItem item) {
            // A card that is not an ID card must have its other-card info set, because cardName is
            // read from it without a check.
            subtitle.setText(item.getCardSummary().getMaskedName());
            if (item.getCardSummary().isIdCard()) {
                container.setBackgroundResource(R.drawable.card_folder_list_card_bg_fav_id);
                logo.setImageResource(R.drawable.card_folder_list_card_logo_id);
                title.setText(R.string.card_folder_id_card);
                title.setTextColor(resolveColor(R.color.card_folder_card_name_color));
                subtitle.setTextColor(resolveColor(R.color.card_folder_id_card_info_color));
            } else {
                container.setBackgroundResource(R.drawable.card_folder_list_card_bg_fav_other);
                logo.setImageResource(R.drawable.card_folder_list_card_logo_other);
                title.setText(item.getCardSummary().getOtherCardInfo().cardName);
                title.setTextColor(resolveColor(R.color.card_folder_color_white));
                subtitle.setTextColor(resolveColor(R.color.card_folder_other_card_info_color));
            }
        }
    }

    static class FavAddViewHolder extends BaseViewHolder {

        public FavAddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View view) {
            super(view);
        }

        protected int resolveColor(int colorResId) {
            // The color is read through the item view's context, so it follows that context's
            // resources.
            return this.itemView.getContext().getResources().getColor(colorResId);
        }
    }
}
