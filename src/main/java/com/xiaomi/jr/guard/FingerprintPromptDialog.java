/*
 * Builds the fingerprint prompt as a DialogFragment whose icon, message and click listeners may be
 * set before or after its views exist. Setters store resource ids and listeners in fields, and
 * bindViews applies them once onCreateDialog inflates the layout. The host calls show(activity),
 * which hands the fragment to DialogManager under DIALOG_TAG unless the dialog is already on
 * screen. mShown is raised by the dialog's show listener and cleared in onDismiss, so it follows
 * the real on-screen state rather than the show request. Listeners must be set before the dialog
 * is created, because bindViews reads them only once.
 */
package com.xiaomi.jr.guard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.xiaomi.jr.dialog.DialogManager;

/**
 * 指纹身份验证提示框
 * Shows the fingerprint verify prompt as a DialogFragment tagged "fingerprint_prompt".
 */
public class FingerprintPromptDialog extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Tag under which DialogManager adds the fragment; a host can look the prompt up by this tag,
     * for example to dismiss one restored after recreation.
     */
    public static final String DIALOG_TAG = "fingerprint_prompt";
    /**
     * True from the moment the dialog window is visible until onDismiss runs; between a show(...)
     * call and the dialog appearing it is still false.
     */
    private boolean mShown = false;
    /**
     * An id of 0 means no icon was set, so bindViews leaves the view's default background.
     */
    private int iconResId;
    private View.OnClickListener confirmListener;
    private Button confirmButton;
    private Button cancelButton;
    private ImageView iconView;
    private TextView messageView;
    private int messageResId;
    private View.OnClickListener cancelListener;
    private Activity activity;

    /**
     * Always keeps the cancel button visible; with hasConfirm false, as bindViews passes, the
     * confirm button is gone and cancel takes the single-button background.
     */
    private void updateButtons(boolean hasConfirm) {
        if (confirmButton != null && cancelButton != null) {
            styleButtons(confirmButton, hasConfirm, cancelButton, true);
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Applies at once when the views exist, otherwise only stores the id for bindViews; the id is
     * set as the view's background, not as its image.
     */
    public void setIconResource(int resId) {
        iconResId = resId;
        if (iconView != null) {
            iconView.setBackgroundResource(resId);
        }
    }

    /**
     * Same pattern as the icon; resId must be a string resource because it goes to
     * TextView.setText(int).
     */
    public void setMessageResource(int resId) {
        messageResId = resId;
        if (messageView != null) {
            messageView.setText(resId);
        }
    }

    public boolean isShown() {
        return mShown;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured here so getHostActivity can tell which activity built the current dialog.
        activity = getActivity();
        // Inflated with a null parent because the Dialog becomes the container through
        // setContentView.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.fingerprint_prompt, null);
        bindViews(contentView);
        Dialog dialog = new Dialog(activity, R.style.FingerPrintDialog);
        dialog.setContentView(contentView);

        dialog.setOnShowListener(d -> mShown = true);

        // set dialog layout params
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Full width, height wrapping the content, centered on screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewTreeObserver observer = window.getDecorView().getViewTreeObserver();
            observer.addOnGlobalLayoutListener(this);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after the superclass dismissal so a later show(...) can bring the prompt back.
        mShown = false;
    }

    @Override
    public void onGlobalLayout() {
        // Runs once: it removes itself on the first layout pass and does nothing else, reaching
        // the window through getDialog().
        ViewTreeObserver observer = getDialog().getWindow().getDecorView().getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
    }

    /**
     * Called once per onCreateDialog; icon and message ids of 0 are skipped, while listeners are
     * attached as they are, so a null listener leaves that button without a click handler.
     */
    private void bindViews(View contentView) {
        iconView = contentView.findViewById(R.id.fingerprint_icon);
        if (iconResId != 0) {
            iconView.setBackgroundResource(iconResId);
        }

        messageView = contentView.findViewById(R.id.fingerprint_message);
        if (messageResId != 0) {
            messageView.setText(messageResId);
        }

        confirmButton = contentView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(confirmListener);
        cancelButton = contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(cancelListener);

        updateButtons(false);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }


    /**
     * Show a finger print prompt dialog, if it is shown already, just ignore it
     *
     * @param activity the host activity
     */
    public void show(Activity activity) {
        // Repeated calls while the prompt is visible do nothing; a host that changes the icon or
        // message on a visible prompt sees the change through the setters instead.
        if (!this.mShown) {
            DialogManager.show(this, activity, DIALOG_TAG);
        }
    }

    /**
     * Both buttons shown gives confirm the last-position background and cancel the first-position
     * one; exactly one shown gives it the single background and hides the other; neither shown
     * hides both.
     */
    private static void styleButtons(Button confirmButton, boolean showConfirm, Button cancelButton, boolean showCancel) {
        if (showConfirm) {
            confirmButton.setVisibility(View.VISIBLE);
            if (showCancel) {
                confirmButton.setBackgroundResource(R.drawable.miuisupport_btn_bg_dialog_last_light);
                cancelButton.setBackgroundResource(R.drawable.miuisupport_btn_bg_dialog_first_light);
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setBackgroundResource(R.drawable.miuisupport_btn_bg_dialog_single_light);
                cancelButton.setVisibility(View.GONE);
            }
        } else {
            confirmButton.setVisibility(View.GONE);
            if (showCancel) {
                cancelButton.setBackgroundResource(R.drawable.miuisupport_btn_bg_dialog_single_light);
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each lifecycle override calls the superclass first, then forwards the event to the
     * SensorsData FragmentTrackHelper for page tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
