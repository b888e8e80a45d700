/*
 * Shows a dialog with two buttons, again and exit. Construction only stores the context; the
 * layout is inflated and sized in onCreate, which runs when the dialog is first shown. Clicks are
 * forwarded to the listener given through setDialogListener and then reported to SensorsData click
 * tracking. The dialog never dismisses itself, so the listener must do so if needed.
 */
package com.baidu.idl.face.platform.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.baidu.idl.face.platform.ui.R;
import com.baidu.idl.face.platform.utils.DensityUtils;
import com.mifi.apm.trace.core.ApmTrace;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TimeoutDialogNew extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Null until setDialogListener is called.
     */
    private OnTimeoutDialogClickListener mOnTimeoutDialogClickListener;

    public TimeoutDialogNew(@NonNull Context context) {
        // Uses the DefaultDialog style from the UI resources.
        super(context, R.style.DefaultDialog);
        mContext = context;
    }
    private void initView() {
        ApmTrace.enter(16071);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_time_out_new, null);
        setContentView(view);

        Window window = getWindow();
        // getWindow can return null, in which case sizing is skipped and the dialog keeps its
        // style's size.
        if (window != null) {
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams wl = window.getAttributes();
            int widthPixels = DensityUtils.getDisplayWidth(getContext());
            // The display width is converted to dp, reduced by 85 and converted back to pixels, so
            // the dialog is 85 dp narrower than the screen; its height wraps the content.
            int width = DensityUtils.px2dip(getContext(), widthPixels) - 85;
            wl.width = DensityUtils.dip2px(getContext(), width);
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
        Button btnAgain = (Button) view.findViewById(R.id.btn_again);
        Button btnExit = (Button) view.findViewById(R.id.btn_exit);
        // Both buttons share this dialog as their click handler, and onClick tells them apart by
        // view id.
        btnAgain.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        ApmTrace.exit(16071);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ApmTrace.enter(16072);
        int id = v.getId();
        if (id == R.id.btn_again) {
            // With no listener set, a click does nothing except the tracking call below.
            if (mOnTimeoutDialogClickListener != null) {
                mOnTimeoutDialogClickListener.onRecollect();
            }

        } else if (id == R.id.btn_exit) {
            if (mOnTimeoutDialogClickListener != null) {
                mOnTimeoutDialogClickListener.onReturn();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        ApmTrace.exit(16072);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApmTrace.enter(16068);
        super.onCreate(savedInstanceState);
        initView();
        ApmTrace.exit(16068);
    }

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }

    public void setDialogListener(OnTimeoutDialogClickListener mOnTimeoutDialogClickListener) {
        this.mOnTimeoutDialogClickListener = mOnTimeoutDialogClickListener;
    }
}
