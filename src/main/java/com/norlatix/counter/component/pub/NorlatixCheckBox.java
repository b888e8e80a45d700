package com.norlatix.counter.component.pub;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatix.counter.R;

/**
 * A check box with a text beside it, inflated from {@link #getLayoutId()} (which holds the views
 * check_box and check_text). The agreement boxes build on it: the number of agreements set here
 * decides whether checking is needed at all.
 */
public class NorlatixCheckBox extends LinearLayout {
    private CheckBox mCheckBox;
    private TextView mTextView;
    private OnCheckedChangeListener mListener;
    private int mAgreementNum;

    public NorlatixCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mCheckBox = findViewById(R.id.check_box);
        mTextView = findViewById(R.id.check_text);
        mCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (mListener != null) {
                mListener.onCheckedChanged(isChecked);
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.norlatix_check_box;
    }

    public Layout getTextLayout() {
        return mTextView.getLayout();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setMaxLines(int maxLines) {
        mTextView.setMaxLines(maxLines);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        mTextView.setEllipsize(where);
    }

    public void setHighlightColor(int color) {
        mTextView.setHighlightColor(color);
    }

    /**
     * Lets the text's clickable spans take taps.
     */
    public void setTextClickable(boolean clickable) {
        mTextView.setMovementMethod(clickable ? LinkMovementMethod.getInstance() : null);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sets how many agreements the box stands for and shows their text.
     */
    public void setAgreementNum(int num) {
        mAgreementNum = num;
        updateAgreementText(num);
    }

    /**
     * Shows the text for num agreements; the agreement boxes override it.
     */
    public void updateAgreementText(int num) {
    }

    public boolean hasAgreements() {
        return mAgreementNum > 0;
    }

    public boolean isAgreementChecked() {
        return isChecked();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
