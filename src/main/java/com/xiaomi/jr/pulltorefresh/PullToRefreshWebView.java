/*
 * Wraps a plain WebView in the pull-to-refresh base and allows a pull only while the page is
 * scrolled to its top.
 */
package com.xiaomi.jr.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
    public PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    /**
     * Overridable hook. The attributes are not handed to the WebView.
     */
    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView webView= new WebView(context);
        return webView;
    }

    @Override
    protected boolean isReadyForPull() {
        // Any vertical scroll above 0 disables the pull.
        return mRefreshableView.getScrollY() == 0;
    }
}
