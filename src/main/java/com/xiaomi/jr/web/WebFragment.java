package com.xiaomi.jr.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.jr.MiFinanceApp;
import com.xiaomi.jr.base.BaseFragment;

/**
 * A web page tab: a WebView showing the "url" argument. prepare() makes the WebView, before the
 * fragment is attached if need be, so refresh() can start loading the page early; the view is
 * handed over when the fragment shows. refresh() loads the page the first time and after
 * reload(). With the argument "onResumeIntercepted" the host refreshes the page on resume,
 * otherwise the fragment does.
 */
public class WebFragment extends BaseFragment {
    private WebView mWebView;
    private boolean mPageRequested;

    @Override
    protected void onPrepare() {
        webView();
    }

    @Override
    protected void onLoad() {
        WebView webView = webView();
        if (!mPageRequested) {
            mPageRequested = true;
            webView.loadUrl(getUrl());
        } else {
            webView.reload();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        WebView webView = webView();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        if (args == null || !args.getBoolean("onResumeIntercepted")) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private String getUrl() {
        Bundle args = getArguments();
        return args != null ? args.getString("url") : null;
    }

    private WebView webView() {
        if (mWebView == null) {
            Context context = getContext() != null ? getContext() : MiFinanceApp.getContext();
            mWebView = new WebView(context);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // links the page follows stay in this tab
            mWebView.setWebViewClient(new WebViewClient());
            mPageRequested = false;
        }
        return mWebView;
    }
}
