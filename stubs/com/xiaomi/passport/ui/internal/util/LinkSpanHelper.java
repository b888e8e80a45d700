/*
 * Stand-in for the outside account SDK: turns the links of an HTML text into clickable spans that
 * report the URL to a listener instead of opening it.
 */
package com.xiaomi.passport.ui.internal.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class LinkSpanHelper {

    public interface OnLinkClickListener {
        void onClick(View view, String url);
    }

    private LinkSpanHelper() {
    }

    /**
     * @param linkColorRes color resource for the links, or null for the text view's link color
     * @param underline whether links are underlined
     */
    @SuppressWarnings("deprecation")
    public static CharSequence adaptLinkStyleAndAction(Context context, String html, Integer linkColorRes,
            boolean underline, OnLinkClickListener listener) {
        Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        Integer linkColor = linkColorRes == null ? null : ContextCompat.getColor(context, linkColorRes);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClick(widget, url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(linkColor != null ? linkColor : ds.linkColor);
                    ds.setUnderlineText(underline);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
