/*
 * Top-aligned guide dialog that points at the add-card control, with a confirm button and an
 * add-card button. The three-argument constructor supplies the add-card view's left and top
 * margins and the add-card callback; onCreateDialog inflates the content, positions that view with
 * the margins and wires both buttons. A showing flag, set when the dialog window appears and
 * cleared on dismiss, lets showOnce skip a second show. The overridden lifecycle methods forward
 * each event to the analytics fragment tracker.
 */
package com.xiaomi.jr.card.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.dialog.DialogManager;

public class CardFolderListGuideDialog extends DialogFragment {
    public static final String TAG = "card_folder_list_guide_prompt";

    /**
     * Pixel offsets for the add-card view within its RelativeLayout parent; reset to zero when no
     * callback is present.
     */
    private int marginLeft;
    private int marginTop;

    /**
     * Run after dismiss when the add-card button is tapped.
     */
    View.OnClickListener addCardListener;

    private View contentView;

    public CardFolderListGuideDialog() {
    }

    /**
     * Both buttons dismiss first; the add-card button then calls the callback.
     */
    private void bindButtons(final View view) {
        Button confirmButton = view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button addCardButton = view.findViewById(R.id.add_card_button);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                addCardListener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * True from the dialog's onShow until onDismiss; guards showOnce.
     */
    private boolean showing = false;
    public boolean isShowing() {
        return showing;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_card_folder_list_guide, null);
        bindButtons(contentView);

        // Built directly with the custom theme rather than the default DialogFragment dialog.
        Dialog dialog = new Dialog(getContext(), R.style.CardFolderHomeGuideDialog);

        dialog.setContentView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showing = true;
            }
        });

        // A null callback means the fragment was built with the no-arg constructor, as happens
        // when the framework restores it; the margins are zeroed and a dismiss is posted so the
        // guide closes itself.
        if (addCardListener == null) {
            marginLeft = 0;
            marginTop = 0;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            });
        }

        TextView title = contentView.findViewById(R.id.add_card_title);
        // The title string resource holds HTML markup that is rendered as styled text.
        title.setText(Html.fromHtml(getString(R.string.card_folder_list_guide_title)));

        View addCardView = contentView.findViewById(R.id.card_normal_add);
        // Assumes the add-card view sits in a RelativeLayout; the margins move it to the position
        // passed to the constructor.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) addCardView.getLayoutParams();
        params1.setMargins(marginLeft, marginTop, 0, 0);

        Window window = dialog.getWindow();

        // Pins the window to the top of the screen at full width and content height.
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    public CardFolderListGuideDialog(int marginLeft, int marginTop, View.OnClickListener listener) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.addCardListener = listener;
    }

    /**
     * Shows through DialogManager under TAG unless the dialog is already on screen.
     */
    public void showOnce(Context context) {
        if (!showing) {
            DialogManager.showDialog(this, context, TAG);
        }
    }

    /**
     * Forwards the view-created event to the fragment tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }
}
