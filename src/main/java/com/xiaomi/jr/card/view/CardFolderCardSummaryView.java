/*
 * Card face for one CardSummary: masked number, masked holder name, card-type title, logo,
 * background and a detail button. initViews inflates the layout into this LinearLayout once, from
 * the three-argument constructor that the other two delegate to; setItem then fills and colours
 * the fields, and hideDetailButton removes the button.
 */
package com.xiaomi.jr.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.model.CardSummary;

public class CardFolderCardSummaryView extends LinearLayout {

    private View root;
    private TextView cardId;
    private TextView name;
    private TextView cardName;
    private ImageView logo;
    private Button detailButton;

    public CardFolderCardSummaryView(Context context) {
        this(context, null);
    }

    /**
     * Inflates with attachToRoot true, so root is this view itself and the background set later
     * applies to the whole card.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        root = inflater.inflate(R.layout.card_folder_summary, this, true);
        name = root.findViewById(R.id.name);
        cardId = root.findViewById(R.id.card_id);
        cardName = root.findViewById(R.id.card_name);
        logo = root.findViewById(R.id.card_logo);

        detailButton = root.findViewById(R.id.detail_button);
        // The button is only a visual label; made non-clickable so it does not consume taps
        // itself.
        detailButton.setClickable(false);
    }

    public void setItem(CardSummary item) {
        String maskCardNum = item.getMaskedCardNo();
        // Empty or null masked number hides the row instead of showing a blank line.
        if (TextUtils.isEmpty(maskCardNum)) {
            cardId.setVisibility(GONE);
        } else {
            cardId.setVisibility(VISIBLE);
            cardId.setText(maskCardNum);
        }

        String maskName = item.getMaskedName();
        if (TextUtils.isEmpty(maskName)) {
            name.setVisibility(GONE);
        } else {
            name.setVisibility(VISIBLE);
            name.setText(item.getMaskedName());
        }

        // ID cards use fixed resources and label; other cards show their own name from
        // getOtherCardInfo and use white text.
        if (item.isIdCard()) {
            root.setBackgroundResource(R.drawable.card_folder_list_card_bg_id);
            logo.setImageResource(R.drawable.card_folder_list_card_logo_id);
            cardName.setText(R.string.card_folder_id_card);
            cardName.setTextColor(getColor(R.color.card_folder_card_name_color));
            name.setTextColor(getColor(R.color.card_folder_id_card_info_color));
            detailButton.setTextColor(getColor(R.color.card_folder_card_detail_title_color));
        } else {
            root.setBackgroundResource(R.drawable.card_folder_management_card_bg_other);
            logo.setImageResource(R.drawable.card_folder_list_card_logo_other);
            cardName.setText(item.getOtherCardInfo().cardName);
            cardName.setTextColor(getColor(R.color.card_folder_color_white));
            name.setTextColor(getColor(R.color.card_folder_other_card_info_color));
            detailButton.setTextColor(getColor(R.color.card_folder_color_white));
        }
        // Copies the name's colour list to the card number, so it must run after the name colour
        // is set in the branch above.
        cardId.setTextColor(name.getTextColors());
    }

    public CardFolderCardSummaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardFolderCardSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Resolves a colour resource id to a colour value for the setters above.
     */
    int getColor(int id) {
        return getResources().getColor(id);
    }

    public void hideDetailButton() {
        detailButton.setVisibility(GONE);
    }
}
