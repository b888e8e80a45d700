/*
 * One labeled row of a card form whose behavior is fixed by CellMode at construction: EDIT shows
 * an editable text field, BUTTON a date button that opens a picker, COPY read-only text with a
 * copy-to-clipboard icon, and SWITCH a toggle. The full constructor stores title, value, hint,
 * mode, listener and maxLength before init inflates the layout and wires the views; the other
 * constructors leave them unset, so with a null mode no branch in setupViews runs and the text
 * field is not editable. Edits are filtered by the InputType from setInputType and by maxLength,
 * and accepted text or a picked date goes to the OnValueChangeListener. The COPY click routes
 * setPrimaryClip through ClipboardAspect using join points built here.
 */
package com.xiaomi.jr.card.view;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;

import com.miui.supportlite.app.Activity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.common.utils.ClipboardAspect;
import com.xiaomi.jr.common.utils.Utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Calendar;
import java.util.Locale;

public class CardEditCell extends RelativeLayout {
    /**
     * Static description of the setPrimaryClip call, built once in the static initializer and
     * combined on each copy click with this cell, the manager and the clip into a JoinPoint.
     */
    private static JoinPoint.StaticPart clipboardJoinPoint;
    private OnValueChangeListener valueListener;
    private OnSwitchChangeListener switchListener;
    /**
     * The construction-time value; edits and picks never update it, yet COPY, the picker's
     * starting date and the switch's initial state all read it.
     */
    private String value;
    private String title;
    private String hint;
    private CellMode mode;
    private SwitchCompat switchView;
    private InputType inputType;
    /**
     * Zero or negative turns the length limit off in the text watcher; constructors other than the
     * full one leave it at zero.
     */
    private int maxLength;

    static {
        initJoinPoints();
    }

    public CardEditCell(Context context) {
        super(context);
        init(context);
    }

    // Join point for the woven clipboard advice around setPrimaryClip.
    private static void initJoinPoints() {
        Factory factory = new Factory("CardEditCell.java", CardEditCell.class);
        // The strings describe setPrimaryClip's declaring type, its single ClipData parameter and
        // void return, which the advice can read from the join point.
        clipboardJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setPrimaryClip", "android.content.ClipboardManager", "android.content.ClipData", "clip", "", "void"), 164);
    }

    private void setUpButton(final Button button) {
        // The picker replaces this label, but value keeps the original, so reopening the picker
        // starts from the construction-time date, not the last pick.
        button.setText(value);
        button.setOnClickListener(v -> {
            showDatePicker(button);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public String getRightText() {
        // Reads the field itself, so it returns what init put there even in BUTTON or SWITCH mode,
        // where the field is hidden.
        EditText infoEt = findViewById(R.id.info);
        return infoEt.getText().toString();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.card_edit_cell, this, true);
        ((TextView) findViewById(R.id.left)).setText(title);
        // Also assigns switchView, which setSwitchListener needs; that method works in any mode,
        // though the switch is visible only in SWITCH mode.
        setupViews(context);
        final EditText editV = findViewById(R.id.info);
        if (value != null) {
            editV.setText(value);
        }
        if (hint != null) {
            editV.setHint(hint);
        }
        // Only EDIT keeps the default key listener; every other mode, a null one included, removes
        // it so the field cannot be typed into.
        KeyListener keyListener = mode == CellMode.EDIT ? editV.getKeyListener() : null;
        editV.setKeyListener(keyListener);
        // The watcher is attached after the initial setText, so the starting value is neither
        // filtered nor reported.
        addTextWatcher(editV);
    }

    /**
     * Any character Character counts as a letter or digit passes, accented letters included,
     * except the range isChinese covers; an empty editable passes.
     */
    public static boolean isAlphanumeric(Editable editable) {
        for (int i = 0; i < editable.length(); i++) {
            char ch = editable.charAt(i);
            if (!Character.isLetterOrDigit(ch) || isChinese(ch)) {
                return false;
            }
        }
        return true;
    }

    public CardEditCell(Context context,
                        String title,
                        String value,
                        String hint,
                        CellMode mode,
                        OnValueChangeListener valueChangeListener,
                        int maxLength) {
        super(context);
        valueListener = valueChangeListener;
        this.title = title;
        this.value = value;
        this.hint = hint;
        this.mode = mode;
        this.maxLength = maxLength;
        init(context);
    }

    public void setSwitchListener(boolean enable, OnSwitchChangeListener switchListener) {
        switchView.setEnabled(enable);
        this.switchListener = switchListener;
    }

    public void setInputType(InputType inputType) {
        this.inputType = inputType;
    }

    private void setupViews(Context context) {
        final EditText editV = findViewById(R.id.info);
        final ImageView imgCopy = findViewById(R.id.copy);
        switchView = findViewById(R.id.card_cell_switch);
        final Button button = findViewById(R.id.cell_date_picker);
        if (mode == CellMode.EDIT) {
            editV.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            imgCopy.setVisibility(View.GONE);
            switchView.setVisibility(GONE);
        } else if (mode == CellMode.BUTTON) {
            editV.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            imgCopy.setVisibility(View.VISIBLE);
            // In BUTTON mode the copy icon is reused, with a different image, as a second picker
            // trigger.
            imgCopy.setImageResource(R.drawable.card_data_picker_button);
            imgCopy.setOnClickListener(view -> {
                showDatePicker(button);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            switchView.setVisibility(GONE);
            setUpButton(button);
        } else if (mode == CellMode.COPY) {
            editV.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            imgCopy.setImageResource(R.drawable.card_icon_copy);
            // The icon shows only when a value was given at construction, and copying always uses
            // that stored value rather than edited text.
            imgCopy.setVisibility(value == null ? View.GONE : View.VISIBLE);
            imgCopy.setOnClickListener(view -> {
                // The clipboard advice may declare checked throwables.
                try {
                    ClipData clip = ClipData.newPlainText("content", value);
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    // Arguments are this cell as the caller, the clipboard manager as the call
                    // target and the clip as the argument.
                    JoinPoint joinPoint = Factory.makeJP(clipboardJoinPoint, this, cm, clip);
                    // The advice runs after the real call in both outcomes; on failure the click
                    // is tracked and the original throwable propagates, so the success toast is
                    // skipped.
                    try {
                        cm.setPrimaryClip(clip);
                    } catch (Throwable t) {
                        ClipboardAspect.aspectOf().aroundCallSetPrimaryClip(joinPoint);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        throw t;
                    }
                    ClipboardAspect.aspectOf().aroundCallSetPrimaryClip(joinPoint);

                    Utils.showToast(getContext(), "复制成功", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } catch (Throwable t) {
                    // rethrowUnchecked lets the lambda, which cannot declare checked exceptions,
                    // rethrow any throwable unchanged; it never returns, so the throw keyword here
                    // never runs.
                    throw rethrowUnchecked(t);
                }
            });

            switchView.setVisibility(GONE);
        } else if (mode == CellMode.SWITCH) {
            editV.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            imgCopy.setVisibility(View.GONE);
            switchView.setVisibility(VISIBLE);
            // Only the exact string "true" checks the switch, and it is set before the change
            // listener is attached, so the initial state is not reported.
            switchView.setChecked("true".equals(value));

            switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // switchListener is read at toggle time, so a listener set later by
                // setSwitchListener is the one called.
                if (switchListener != null) {
                    switchListener.onSwitchChanged(isChecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
        }
    }

    public CardEditCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardEditCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CardEditCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every character must be a Unicode digit or fall in the isChinese range; an empty editable
     * passes.
     */
    public static boolean isChineseOrDigit(Editable editable) {
        for (int i = 0; i < editable.length(); i++) {
            char ch = editable.charAt(i);
            if (!Character.isDigit(ch) && !isChinese(ch)) {
                return false;
            }
        }
        return true;
    }

    private void showDatePicker(final Button button) {
        // The cell must sit in a context of this Activity type, or the cast throws
        // ClassCastException.
        Activity activity = (Activity) getContext();
        // value is expected as year-month-day, split on hyphens; a month part of "03" becomes
        // Calendar's zero-based index 2.
        String[] date = !TextUtils.isEmpty(value) ? value.split("-") : null;
        int year;
        int month;
        int day;
        // An empty value or any count of parts other than three falls back to today; three parts
        // that are not numbers make parseInt throw NumberFormatException.
        if (date == null || date.length != 3) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]) - 1;
            day = Integer.parseInt(date[2]);
        }

        new DatePickerDialog(
                activity,
                (view, pickedYear, monthOfYear, dayOfMonth) -> {
                    // The picker reports a zero-based month; adding one and zero-padding month and
                    // day gives year-MM-DD, so month index 0, day 5 becomes "<year>-01-05", with
                    // Locale.US keeping ASCII digits.
                    monthOfYear += 1;
                    String pickedDate = pickedYear + "-" +
                            String.format(Locale.US, "%02d", monthOfYear) +
                            "-" +
                            String.format(Locale.US, "%02d", dayOfMonth);
                    button.setText(pickedDate);
                    if (valueListener != null) {
                        valueListener.onValueChanged(pickedDate);
                    }
                },
                year, month, day)
                .show();
    }

    private void addTextWatcher(final EditText editV) {
        final View line = findViewById(R.id.line);
        final TextView remind = findViewById(R.id.remind);
        editV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks run in priority order and only the first failing one acts; the length
                // limit applies only when the input-type check passes, and text cleaned by
                // replaceInput is neither length-checked nor reported until the next edit.
                if (inputType == InputType.CHINESE && !isAllChinese(editable)) {
                    replaceInput(editable, editV, this, "[^\u4e00-\u9fa5]", "只能输入汉字");
                } else if (inputType == InputType.LETTER_DIGIT && !isAlphanumeric(editable)) {
                    replaceInput(editable, editV, this, "[^a-zA-Z0-9]", "只能输入字母或者数字");
                } else if (inputType == InputType.CHINESE_DIGIT && !isChineseOrDigit(editable)) {
                    replaceInput(editable, editV, this, "[^0-9\u4e00-\u9fa5]", "只能输入汉字或者数字");
                } else if (maxLength > 0 && editable.length() > maxLength) {
                    // setText re-enters this watcher with text of exactly maxLength, which takes
                    // the last branch, hides the reminder and reports; the outer call then
                    // restores the warning state and reports the same text a second time.
                    editV.setText(editable.toString().substring(0, maxLength));
                    // setText resets the cursor, so it is moved back to the end of the truncated
                    // text.
                    editV.setSelection(maxLength);
                    remind.setText(getContext().getString(R.string.card_addition_text_length_limit));
                    line.setBackgroundColor(Color.parseColor("#F84747"));
                    remind.setVisibility(View.VISIBLE);
                    if (valueListener != null) {
                        valueListener.onValueChanged(editV.getText().toString());
                    }
                } else {
                    // Any accepted edit clears a warning left by an earlier over-length entry.
                    line.setBackgroundColor(Color.parseColor("#E5E6E8"));
                    remind.setVisibility(View.GONE);
                    if (valueListener != null) {
                        valueListener.onValueChanged(editV.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Removes every character the pattern matches and trims the result, so with LETTER_DIGIT
     * "ab-1c" becomes "ab1c"; the watcher is detached around the replace so the change does not
     * call afterTextChanged again.
     */
    private void replaceInput(Editable editable, EditText editText, TextWatcher textWatcher, String pattern, String warning) {
        Utils.showToast(getContext(), warning, Toast.LENGTH_SHORT);
        String replaced = removeMatches(pattern, editable.toString());
        editText.removeTextChangedListener(textWatcher);
        editable.replace(0, editable.length(), replaced.trim());
        editText.addTextChangedListener(textWatcher);
    }

    private String removeMatches(String regex, String input) {
        return input.replaceAll(regex, "");
    }

    public static boolean isAllChinese(Editable editable) {
        for (int i = 0; i < editable.length(); i++) {
            char ch = editable.charAt(i);
            if (!isChinese(ch)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isChinese(char c) {
        // Covers only the basic CJK Unified Ideographs block; Chinese punctuation and
        // extension-block characters fall outside it.
        return '\u4e00' <= c && c <= '\u9fa5';
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean checked);
    }

    public interface OnValueChangeListener {
        void onValueChanged(String value);
    }

    public enum CellMode {
        EDIT, BUTTON, COPY, SWITCH
    }

    public enum InputType {
        /**
         * NORMAL, like a null inputType, applies no character filter, leaving only the maxLength
         * check.
         */
        NORMAL, CHINESE, CHINESE_DIGIT, LETTER_DIGIT
    }
}
