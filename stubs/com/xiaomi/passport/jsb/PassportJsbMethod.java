/*
 * Stand-in for the outside account SDK's JS bridge: a method a web page calls by its name.
 */
package com.xiaomi.passport.jsb;

import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

public abstract class PassportJsbMethod {
    public abstract PassportJsbMethodResult invoke(PassportJsbWebView webView, JSONObject params)
            throws PassportJsbMethodException;

    /** The name the page calls the method by. */
    public abstract String getName();
}
