/*
 * Base page for a step introduction: it inflates a fixed layout, and subclasses fill in the title,
 * image, summary and buttons through protected setters. The setters use view fields assigned in
 * doInflateView, so they must run after inflation because the fields are null before it. The skip
 * button becomes visible only when setSkipButton is called; its other visibility states are left
 * to the layout.
 */
package com.norlatix.wallet.ui.pub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatix.common.R;
import com.norlatix.common.base.pub.BaseFragment;

/**
 * A page that introduces a step before it starts: a title, a picture, a summary, a confirm button
 * and, when the subclass sets one, a skip button.
 */
public class IntroductionFragment extends BaseFragment {
    private TextView mTitle;
    private ImageView mImage;
    private TextView mSummary;
    private Button mSkipButton;
    private Button mConfirmButton;

    @Override
    public View doInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.norlatix_introduction, container, false);
        mTitle = view.findViewById(R.id.intro_title);
        mImage = view.findViewById(R.id.intro_image);
        mSummary = view.findViewById(R.id.intro_summary);
        mSkipButton = view.findViewById(R.id.intro_skip);
        mConfirmButton = view.findViewById(R.id.intro_confirm);
        return view;
    }

    /**
     * The title takes a string, while the summary and the confirm text take resource ids.
     */
    protected void setTitle(String title) {
        mTitle.setText(title);
    }

    protected void setIntroImage(int resId) {
        mImage.setImageResource(resId);
    }

    protected void setIntroSummary(int resId) {
        mSummary.setText(resId);
    }

    /**
     * Text, listener and visibility are set together; a second call replaces the previous
     * listener.
     */
    protected void setSkipButton(String text, View.OnClickListener listener) {
        mSkipButton.setText(text);
        mSkipButton.setOnClickListener(listener);
        mSkipButton.setVisibility(View.VISIBLE);
    }

    protected void setConfirmButton(int textId, View.OnClickListener listener) {
        mConfirmButton.setText(textId);
        // Visibility is not changed here, so the confirm button shows as the layout declares it.
        mConfirmButton.setOnClickListener(listener);
    }
}
