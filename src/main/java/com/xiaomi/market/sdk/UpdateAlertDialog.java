/*
 * An AlertDialog that shows its own layout of title, message and two buttons, usually built
 * through Builder. Text and listeners set before onCreate are kept in fields and copied into the
 * views once onCreate inflates the layout. Setters called later also update the views directly.
 * Builder sets the content, pins the window to the bottom with a transparent background and a
 * bottom offset that depends on the gesture line. It then shows the dialog before returning it.
 */
package com.xiaomi.market.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mifi.apm.trace.core.ApmTrace;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class UpdateAlertDialog extends AlertDialog {

  /**
   * Null until onCreate inflates the layout; the setters test these to know whether the views
   * exist yet.
   */
  private TextView titleView;
  private TextView messageView;
  private Button positiveButton, negativeButton;
  /**
   * Pending values that onCreate copies into the views.
   */
  private CharSequence title, message, positiveButtonText, negativeButtonText;
  private View.OnClickListener positiveButtonListener, negativeButtonListener;

  public UpdateAlertDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ApmTrace.methodEnter(21086);
    super.onCreate(savedInstanceState);
    // Inflated without a parent and set as the whole content, so it takes the place of what
    // super.onCreate installed.
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.update_dialog_layout, null);
    setContentView(contentView);
    titleView = (TextView) contentView.findViewById(R.id.title_text);
    messageView = (TextView) contentView.findViewById(R.id.message_text);
    positiveButton = (Button) contentView.findViewById(R.id.positive_button);
    negativeButton = (Button) contentView.findViewById(R.id.negative_button);

    titleView.setText(title);
    // A plain number passed to setTextSize is taken in sp.
    titleView.setTextSize(18);

    messageView.setText(message);
    messageView.setTextSize(16);

    positiveButton.setText(positiveButtonText);
    // Each click first runs the stored listener, if any, then always dismisses and reports the
    // click to analytics.
    positiveButton.setOnClickListener(v -> {
      ApmTrace.methodEnter(21103);
      if (positiveButtonListener != null) {
        positiveButtonListener.onClick(v);
      }
      dismiss();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      ApmTrace.methodExit(21103);
    });

    negativeButton.setText(negativeButtonText);
    negativeButton.setOnClickListener(v -> {
      ApmTrace.methodEnter(20857);
      if (negativeButtonListener != null) {
        negativeButtonListener.onClick(v);
      }
      dismiss();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      ApmTrace.methodExit(20857);
    });
    ApmTrace.methodExit(21086);
  }

  /**
   * Only BUTTON_NEGATIVE and BUTTON_POSITIVE are handled; other values change nothing. After
   * onCreate the listener is set on the button directly, replacing the onCreate wrapper, so those
   * clicks no longer dismiss or track on their own.
   */
  public void setButton(int whichButton, CharSequence text, final View.OnClickListener listener) {
    ApmTrace.methodEnter(21083);
    switch (whichButton) {
      case BUTTON_NEGATIVE:
        negativeButtonText = text;
        negativeButtonListener = listener;
        if (negativeButton != null) {
          negativeButton.setText(text);
          negativeButton.setOnClickListener(listener);
        }
        break;
      case BUTTON_POSITIVE:
        positiveButtonText = text;
        positiveButtonListener = listener;
        if (positiveButton != null) {
          positiveButton.setText(text);
          positiveButton.setOnClickListener(listener);
        }
        break;
    }
    ApmTrace.methodExit(21083);
  }

  @Override
  public void setMessage(CharSequence message) {
    ApmTrace.methodEnter(21079);
    // super still receives the message; the field keeps it for onCreate in case the view is not
    // inflated yet.
    super.setMessage(message);
    this.message = message;
    if (messageView != null) {
      messageView.setText(message);
    }
    ApmTrace.methodExit(21079);
  }

  @Override
  public void setTitle(CharSequence title) {
    ApmTrace.methodEnter(21078);
    super.setTitle(title);
    this.title = title;
    if (titleView != null) {
      titleView.setText(title);
    }
    ApmTrace.methodExit(21078);
  }

  /**
   * Collects title, message and button settings; create both builds and shows the dialog, so the
   * context must be able to show a window.
   */
  public static class Builder {
    private Context context;
    private String title;
    private String message;
    /**
     * Label string resource ids; create resolves both through getText, so both buttons must be set
     * before create.
     */
    private int positiveButtonTextRes;
    private int negativeButtonTextRes;
    private View.OnClickListener positiveButtonListener;
    private View.OnClickListener negativeButtonListener;

    public Builder(Context context) {
      this.context = context;
    }

    public UpdateAlertDialog create() {
      ApmTrace.methodEnter(21061);
      final UpdateAlertDialog dialog = new UpdateAlertDialog(context);
      // These calls run before show, so the values are stored in fields and applied when onCreate
      // runs.
      dialog.setTitle(title);
      dialog.setMessage(message);
      dialog.setButton(UpdateAlertDialog.BUTTON_NEGATIVE, context.getText(negativeButtonTextRes), negativeButtonListener);
      dialog.setButton(UpdateAlertDialog.BUTTON_POSITIVE, context.getText(positiveButtonTextRes), positiveButtonListener);
      Window window = dialog.getWindow();
      if (window != null) {
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attrs = window.getAttributes();
        // With BOTTOM gravity, y lifts the window from the bottom edge; which dimension is used
        // depends on the gesture-line check.
        attrs.y = (isGestureLineVisible(context) ? context.getResources().getDimensionPixelSize(R.dimen.update_dialog_margin_bottom_with_gesture) :
            context.getResources().getDimensionPixelSize(R.dimen.update_dialog_margin_bottom_without_gesture));
        dialog.getWindow().setAttributes(attrs);
      }
      // Shown here, so callers get a dialog that is already visible.
      dialog.show();
      ApmTrace.methodExit(21061);
      return dialog;
    }

    private boolean isGestureLineVisible(Context context) {
      ApmTrace.methodEnter(21064);
      int inNavigationFlag;
      try {
        // Reads the global setting with a default of 1, and a failed read is also treated as 1.
        // Only a stored 0 makes this method return true.
        inNavigationFlag = Settings.Global.getInt(context.getContentResolver(), "hide_gesture_line", 1);
      } catch (Exception e) {
        e.printStackTrace();
        inNavigationFlag = 1;
      }

      ApmTrace.methodExit(21064);
      return inNavigationFlag == 0;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
      this.positiveButtonTextRes = textRes;
      this.positiveButtonListener = listener;
      return this;
    }

    public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
      this.negativeButtonTextRes = textRes;
      this.negativeButtonListener = listener;
      return this;
    }
  }
}
