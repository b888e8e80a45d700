/*
 * Full-area error state with an image, title, optional subtitle and a retry button. The
 * three-argument constructor inflates the layout and finds the views; showError then picks network
 * or server content and wires the button to the caller's listener.
 */
package com.xiaomi.jr.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;

public class CardFolderErrorView extends LinearLayout {
    /**
     * Values for showError's errorType; anything other than TYPE_NETWORK is shown as a server
     * error.
     */
    public static final int TYPE_SERVER = 0;
    public static final int TYPE_NETWORK = 1;

    private View root;
    private TextView errorTitle;
    private ImageView errorImage;

    private View subtitle;

    private TextView errorButton;

    public CardFolderErrorView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        root = inflater.inflate(R.layout.card_folder_error_view, this, true);

        subtitle = root.findViewById(R.id.error_subtitle);

        errorImage = root.findViewById(R.id.error_image);
        errorTitle = root.findViewById(R.id.error_title);
        errorButton = root.findViewById(R.id.error_button);
    }

    public CardFolderErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardFolderErrorView(Context context, @Nullable AttributeSet attrs, int style) {
        super(context, attrs, style);
        initViews(context);
    }

    /**
     * Network errors hide the subtitle with INVISIBLE, so it keeps its space and the layout does
     * not shift.
     */
    public void showError(int errorType, final View.OnClickListener listener) {
        if (errorType == TYPE_NETWORK) {
            subtitle.setVisibility(INVISIBLE);
            errorImage.setImageResource(R.drawable.card_folder_network_error);
            errorTitle.setText(R.string.card_folder_error_network_title);
        } else {
            subtitle.setVisibility(VISIBLE);
            errorImage.setImageResource(R.drawable.card_folder_server_error);
            errorTitle.setText(R.string.card_folder_error_server_title);
        }

        // Each call replaces the button's listener; the caller's listener runs before the click is
        // tracked.
        errorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
