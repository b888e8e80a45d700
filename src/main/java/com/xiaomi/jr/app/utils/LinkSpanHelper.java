/*
 * Turns an HTML string into styled text whose links report clicks to a caller's listener instead
 * of opening the URL. fromHtmlWithLinks parses the HTML and then replaces each URLSpan with an
 * UrlSpanWithUnderline over the same range, drawn in the chosen color and underline setting. The
 * spans hold the listener only weakly, so the caller must keep its own reference for as long as
 * the text is shown, or clicks are dropped.
 */
package com.xiaomi.jr.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mifi.apm.trace.core.ApmTrace;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaomi.jr.app.R;

import java.lang.ref.WeakReference;

public class LinkSpanHelper {
    public static Spannable fromHtmlWithLinks(@NonNull Context context,
                                              @NonNull String html,
                                              @Nullable String linkColor,
                                              boolean underline,
                                              @NonNull LinkClickListener listener) {
        ApmTrace.begin(63722);
        Spannable text = (Spannable) Html.fromHtml(html);
        // A null or empty linkColor falls back to the passport_link_text resource. Any other value
        // goes through Color.parseColor, which accepts forms such as "#FF0000" or "red" and throws
        // IllegalArgumentException on a malformed string.
        int color = TextUtils.isEmpty(linkColor)
                ? context.getResources().getColor(R.color.passport_link_text)
                : Color.parseColor(linkColor);
        int size = text.length();
        // The spans are collected into an array first, so replacing them inside the loop does not
        // disturb the iteration. HTML without links gives an empty array and the parsed text comes
        // back as is.
        URLSpan[] spans = text.getSpans(0, size, URLSpan.class);
        for (URLSpan urlSpan : spans) {
            int spanStart = text.getSpanStart(urlSpan);
            int spanEnd = text.getSpanEnd(urlSpan);
            text.removeSpan(urlSpan);
            String url = urlSpan.getURL();
            int flags = text.getSpanFlags(urlSpan);
            UrlSpanWithUnderline urlSpanWithUnderline = new UrlSpanWithUnderline(url, listener, color, underline);
            text.setSpan(urlSpanWithUnderline, spanStart, spanEnd, flags);
        }
        ApmTrace.end(63722);
        return text;
    }

    public static class UrlSpanWithUnderline extends URLSpan {
        private final int linkColor;
        private final boolean underlined;
        private WeakReference<LinkClickListener> listenerRef;

        public UrlSpanWithUnderline(String url, LinkClickListener listener, int linkColor, boolean underlined) {
            super(url);
            ApmTrace.begin(63716);
            this.listenerRef = new WeakReference<>(listener);
            this.linkColor = linkColor;
            this.underlined = underlined;
            ApmTrace.end(63716);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            ApmTrace.begin(63718);
            // This is null once the listener has been garbage-collected. The click is then only
            // tracked, and super.onClick is never called, so the URL is not opened.
            LinkClickListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.onLinkClicked(widget, getURL());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            ApmTrace.end(63718);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ApmTrace.begin(63717);
            // super applies the default link color and underline, and the two calls after it
            // override both with this span's settings.
            super.updateDrawState(ds);
            ds.setUnderlineText(this.underlined);
            ds.setColor(this.linkColor);
            ApmTrace.end(63717);
        }
    }

    public interface LinkClickListener {
        void onLinkClicked(View view, String url);
    }
}
