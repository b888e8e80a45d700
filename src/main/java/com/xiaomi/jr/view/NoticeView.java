/*
 * Shows a notice text and shows an action view only when that text needs more than one line. Text
 * set through the attribute or through setNoticeText has each <br> turned into a line break. The
 * line check runs right away unless a layout is in progress, and runs again after every layout,
 * once the width is known.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.databinding.FontHelper;

/**
 *  公告视图，文本多于一行时显示操作文字
 */
public class NoticeView extends LinearLayout {

    private TextView noticeTextView;

    private TextView actionTextView;

    private boolean multiline;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(com.xiaomi.jr.R.layout.view_notice, this, true);
        noticeTextView = (TextView)findViewById(com.xiaomi.jr.R.id.notice_textview);
        actionTextView = (TextView)findViewById(com.xiaomi.jr.R.id.action_textview);
        FontHelper.applyFont(noticeTextView, FontHelper.FontWeight.REGULAR);
        // Index 0 is the first declared attribute of the NoticeView styleable, read as the initial
        // notice text; an absent value gives null.
        TypedArray a = context.obtainStyledAttributes(attrs, com.xiaomi.jr.R.styleable.NoticeView);
        setNoticeText(a.getString(0));
        a.recycle();
    }

    public void setNoticeText(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("<br>", "\n");
        }
        // An unchanged text skips both the update and the line check.
        if (!TextUtils.equals(text, noticeTextView.getText())) {
            noticeTextView.setText(text);
            // isInLayout exists only from API 18; during a layout the check is left to onLayout,
            // while older versions always check here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !isInLayout()) {
                updateActionVisibility();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateActionVisibility();
    }

    private void updateActionVisibility() {
        CharSequence text = noticeTextView.getText();
        if (text == null) {
            multiline = false;
        } else {
            // An explicit line break makes the text multiline without any measuring.
            if (text.toString().contains("\n")) {
                multiline = true;
            } else {
                // Otherwise the text is wrapped with the text view's paint and spacing at this
                // view's inner width; before the first layout the width is 0, so the previous
                // multiline value is kept.
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width > 0) {
                    Layout layout = new StaticLayout(text, noticeTextView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, noticeTextView.getLineSpacingMultiplier(), noticeTextView.getLineSpacingExtra(), noticeTextView.getIncludeFontPadding());
                    multiline = layout.getLineCount() > 1;
                }
            }
        }
        actionTextView.setVisibility(multiline ? VISIBLE : GONE);
    }

    public boolean isMultiline() {
        return multiline;
    }

    /**
     * One line, or at most maxLines lines; the action shows when the text is cut.
     */
    public void setContentMode(boolean singleLine, int maxLines) {
        noticeTextView.setSingleLine(singleLine);
        // maxLines applies only in multi-line mode; single-line mode ignores it.
        if (!singleLine) {
            noticeTextView.setMaxLines(maxLines);
        }
    }

    /** The image at the end of the action. */
    public void setRightImageResource(int resId) {
        actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setRightImageContentDescription(String description) {
        actionTextView.setContentDescription(description);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        actionTextView.setOnClickListener(listener);
    }
}
