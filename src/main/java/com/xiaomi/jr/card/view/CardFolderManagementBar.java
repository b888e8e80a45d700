/*
 * Row of favourite, edit and delete buttons shown for one card, styled for ID cards or other
 * cards. setItem installs the listener, sets the labels from the card type and favourite state,
 * and colours the buttons and both separators. Each button reports a fixed action code to the
 * listener.
 */
package com.xiaomi.jr.card.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.model.CardSummary;

public class CardFolderManagementBar extends LinearLayout {
    /**
     * Action codes passed to ActionListener.onClick by the fav, edit and delete buttons.
     */
    public final static int ACTION_FAV = 0;
    public final static int ACTION_EDIT = 1;
    public final static int ACTION_DELETE = 2;

    private View root;
    private TextView favButton;
    private TextView editButton;
    private TextView deleteButton;
    private View separatorTop;
    private View separatorBottom;

    private ActionListener listener;

    public interface ActionListener {
        void onClick(int action);
    }

    public CardFolderManagementBar(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        root = inflater.inflate(R.layout.card_folder_management_bar, this, true);

        favButton = root.findViewById(R.id.fav_button);
        editButton = root.findViewById(R.id.edit_button);
        deleteButton = root.findViewById(R.id.delete_button);
        separatorTop = root.findViewById(R.id.separator1);
        separatorBottom = root.findViewById(R.id.separator2);
    }

    /**
     * Must be called before any button is tapped, since the listener is only installed here.
     */
    public void setItem(CardSummary item, ActionListener listener) {
        setListener(listener);

        int textColor;
        int separatorColor;
        // ID cards get dark text and their own separator colour; all other cards get white text.
        if (item.isIdCard()) {
            textColor = R.color.card_folder_color_99000A1F;
            separatorColor = R.color.card_folder_management_separator_id_card;
            editButton.setText(R.string.management_change_id_card);
        } else {
            textColor = R.color.card_folder_color_white;
            separatorColor = R.color.card_folder_management_separator_other_card;
            editButton.setText(R.string.management_change_other_card);
        }

        // The favourite label flips on defaultCredential: remove when already default, add
        // otherwise.
        if (item.defaultCredential) {
            favButton.setText(R.string.remove_from_fav);
        } else{
            favButton.setText(R.string.management_add_to_fav);
        }

        favButton.setTextColor(getColor(textColor));
        editButton.setTextColor(getColor(textColor));
        deleteButton.setTextColor(getColor(textColor));
        separatorTop.setBackground(new ColorDrawable(getColor(separatorColor)));
        // The bottom separator reuses the top one's drawable object, so both always show the same
        // colour.
        separatorBottom.setBackground(separatorTop.getBackground());
    }

    public CardFolderManagementBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardFolderManagementBar(Context context, @Nullable AttributeSet attrs, int style) {
        super(context, attrs, style);
        initViews(context);
    }

    /**
     * The click handlers read the listener field at click time, so a later setItem swaps the
     * listener for all three buttons.
     */
    private void setListener(ActionListener listener) {
        this.listener = listener;
        favButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardFolderManagementBar.this.listener.onClick(ACTION_FAV);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardFolderManagementBar.this.listener.onClick(ACTION_EDIT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardFolderManagementBar.this.listener.onClick(ACTION_DELETE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Resolves a colour resource id to a colour value.
     */
    int getColor(int id) {
        return getResources().getColor(id);
    }
}
