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
        void onOptionSelected(int i, String str);
    }

    /**
     * The listener, layout and date must be set before show, because onCreateDialog reads them
     * while building the dialog.
     */
    public void showDialog(FragmentManager fragmentManager, String str, OnOptionSelectedListener onOptionSelectedListener, int i, String str2) {
        this.listener = onOptionSelectedListener;
        this.layoutResId = i;
        this.date = str2;
        super.show(fragmentManager, str);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is STYLE_NORMAL; the look comes from the BottomSheetDialog theme.
        setStyle(0, R.style.BottomSheetDialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        onCreateDialog.setContentView(this.layoutResId);
        int i = this.layoutResId;
        // A layout other than these two gets its content view but no listeners.
        if (i == R.layout.card_addition_bottom_sheet) {
            setupOptionsLayout(onCreateDialog);
        } else if (i == R.layout.card_data_picker) {
            setupDatePicker(onCreateDialog);
        }
        return onCreateDialog;
    }

    private void setupOptionsLayout(Dialog dialog) {
        TextView cameraView = (TextView) dialog.findViewById(R.id.from_camera);
        // Reports the tapped view's id and label text, then closes the sheet.
        cameraView.setOnClickListener(view -> {
            this.listener.onOptionSelected(view.getId(), cameraView.getText().toString());
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        TextView textView = (TextView) dialog.findViewById(R.id.from_album);
        textView.setOnClickListener(view -> {
            this.listener.onOptionSelected(view.getId(), textView.getText().toString());
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void setupDatePicker(Dialog dialog) {
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        TextView textView = (TextView) dialog.findViewById(R.id.date_picker_time);
        textView.setText(this.date);
        // date must be three hyphen-separated integers; any other shape leaves the picker and
        // buttons unwired, and a non-numeric part throws NumberFormatException.
        String[] split = this.date.split("-");
        if (split.length == 3) {
            int parseInt = Integer.parseInt(split[0]);
            int parseInt2 = Integer.parseInt(split[1]);
            int parseInt3 = Integer.parseInt(split[2]);
            // A one-element array lets the anonymous listener store the latest pick; it starts as
            // the given date, so confirming without a change reports that date.
            final String[] strArr = {this.date};
            // DatePicker months are 0-based, the date's are 1-based.
            datePicker.init(parseInt, parseInt2 - 1, parseInt3, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int i, int i2, int i3) {
                    Calendar.getInstance().set(i, i2, i3);
                    textView.setText(i + "年" + (i2 + 1) + "月" + i3 + "日");
                    strArr[0] = i + "-" + (i2 + 1) + "-" + i3;
                }
            });
            ((TextView) dialog.findViewById(R.id.date_picker_confirm)).setOnClickListener(view -> {
                this.listener.onOptionSelected(view.getId(), strArr[0]);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            ((TextView) dialog.findViewById(R.id.date_picker_cancel)).setOnClickListener(view -> {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
}
