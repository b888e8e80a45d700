package com.xiaomi.jr.scaffold;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.jr.deeplink.DeeplinkConstants;
import com.xiaomi.jr.deeplink.DeeplinkPolicy;
import com.xiaomi.jr.flow.FlowFragment;
import com.xiaomi.jr.hybrid.HybridBridge;
import com.xiaomi.jr.login.alerts.LoginAlerts;
import com.xiaomi.jr.web.core.WebInitializer;

/**
 * The app's web page: shows the "url" extra in a WebView under the "title" extra, with the
 * {@link HybridBridge} (module LoginAlerts) open to the page. The default deeplink route opens
 * it with page_type 1; page_type 2 shows the url as a native flow page (FlowFragment) instead.
 * <p>
 * The starting intent goes through {@link #onNewIntent(Intent)} like later ones, so a subclass
 * that loads its own url there handles both; when nothing was loaded by then, the "url" extra is.
 */
public class LinkableActivity extends BaseActivity {
    private static final int PAGE_TYPE_FLOW = 2;

    /** The page's WebView; null on a flow page. */
    protected WebController webController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebInitializer.init(getApplicationContext());
        Intent intent = getIntent();
        String title = intent.getStringExtra(DeeplinkConstants.KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (intent.getIntExtra(DeeplinkPolicy.KEY_PAGE_TYPE, DeeplinkPolicy.PAGE_TYPE_WEB) == PAGE_TYPE_FLOW) {
            if (savedInstanceState == null) {
                Bundle args = new Bundle();
                args.putString("url", intent.getStringExtra(DeeplinkConstants.KEY_URL));
                args.putString("title", title);
                FlowFragment fragment = new FlowFragment();
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            }
            return;
        }

        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // links the page follows stay on this page
        webView.setWebViewClient(new WebViewClient());
        HybridBridge bridge = new HybridBridge(this);
        bridge.addModule(new LoginAlerts());
        webView.addJavascriptInterface(bridge, HybridBridge.JS_NAME);
        setContentView(webView);
        webController = new WebController(webView);

        onNewIntent(intent);
        if (!webController.requested) {
            webController.loadUrl(intent.getStringExtra(DeeplinkConstants.KEY_URL));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (webController != null && webController.webView.canGoBack()) {
            webController.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webController != null) {
            webController.webView.destroy();
        }
        super.onDestroy();
    }

    /** Loads pages into the activity's WebView. */
    public static class WebController {
        private final WebView webView;
        private boolean requested;

        WebController(WebView webView) {
            this.webView = webView;
        }

        /** Loads the url; an empty one is ignored. */
        public void loadUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            requested = true;
            webView.loadUrl(url);
        }
    }
}
