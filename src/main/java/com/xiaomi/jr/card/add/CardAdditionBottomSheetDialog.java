/*
 * Shows a bottom sheet whose content comes from the layout id given to showDialog. The options
 * layout reports a camera or album pick, and the date-picker layout reports the chosen date. Each
 * result goes to the listener as the clicked view's id and a string, and then the sheet closes.
 * showDialog must store the listener, layout and date before show, because onCreate and
 * onCreateDialog read those fields and they are not saved in the instance state.
 */
package com.xiaomi.jr.card.add;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;

import java.util.Calendar;

public class CardAdditionBottomSheetDialog extends BottomSheetDialogFragment {
    private String date;
    private OnOptionSelectedListener listener;
    private int layoutResId;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int id, String text);
    }

    /**
     * Use this method instead of show(): it stores the three values that the dialog needs, and
     * only then shows the sheet through the FragmentManager.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, OnOptionSelectedListener onOptionSelectedListener, int layoutResId, String date) {
        this.listener = onOptionSelectedListener;
        this.layoutResId = layoutResId;
        this.date = date;
        super.show(fragmentManager, tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
        // Restored after a rotation or process death without showDialog, the sheet has no layout
        // or listener to build with, so it closes.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The content view must be set before the setup methods look up their views. A layout that
        // matches neither branch below is shown with no click handling.
        dialog.setContentView(this.layoutResId);
        if (this.layoutResId == R.layout.card_addition_bottom_sheet) {
            setupOptionsLayout(dialog);
        } else if (this.layoutResId == R.layout.card_data_picker) {
            setupDatePicker(dialog);
        }
        return dialog;
    }

    private void setupOptionsLayout(Dialog dialog) {
        TextView cameraView = (TextView) dialog.findViewById(R.id.from_camera);
        cameraView.setOnClickListener(view -> {
            // The listener receives the option's view id and its visible label, and the sheet then
            // dismisses itself.
            this.listener.onOptionSelected(view.getId(), cameraView.getText().toString());
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        TextView albumView = (TextView) dialog.findViewById(R.id.from_album);
        albumView.setOnClickListener(view -> {
            this.listener.onOptionSelected(view.getId(), albumView.getText().toString());
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void setupDatePicker(Dialog dialog) {
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        TextView textView = (TextView) dialog.findViewById(R.id.date_picker_time);
        textView.setText(this.date);
        // The date is expected as three hyphen-separated numbers. Any other number of parts skips
        // the picker setup, so confirm and cancel have no handlers. A part that is not a number
        // makes Integer.parseInt throw NumberFormatException.
        String[] split = this.date.split("-");
        if (split.length == 3) {
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            // A one-element array lets the anonymous listener store the latest pick; it starts as
            // the given date, so confirming without a change reports that date.
            final String[] pickedDate = {this.date};
            // DatePicker months are 0-based, the date's are 1-based.
            datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    Calendar.getInstance().set(year, monthOfYear, dayOfMonth);
                    // The label uses the 年/月/日 form, while pickedDate uses hyphens. Neither is
                    // zero-padded, so a month index of 4 is written as 5, not 05.
                    textView.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                    pickedDate[0] = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }
            });
            ((TextView) dialog.findViewById(R.id.date_picker_confirm)).setOnClickListener(view -> {
                // The confirm button's id is sent along with the last picked date, or with the
                // original date if the picker never changed.
                this.listener.onOptionSelected(view.getId(), pickedDate[0]);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            ((TextView) dialog.findViewById(R.id.date_picker_cancel)).setOnClickListener(view -> {
                // Cancel only closes the sheet; the listener is not called.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
}
