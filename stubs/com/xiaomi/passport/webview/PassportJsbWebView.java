/*
 * Stand-in for the outside account SDK's web view with its JS bridge. A page calls
 * PassportJsbBridge.invoke(name, paramsJson); the bridge hands the call to the method of that name
 * and answers {"code":0,"result":{...}}, or {"code":n,"message":"..."} when the method fails or
 * there is none of that name.
 */
package com.xiaomi.passport.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.jsb.method_impl.PassportJsbMethodGetSystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PassportJsbWebView extends WebView {
    public static final String BRIDGE_NAME = "PassportJsbBridge";

    private final Map<String, PassportJsbMethod> methods = new HashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PassportJsbWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        PassportJsbMethod systemInfo = new PassportJsbMethodGetSystemInfo();
        methods.put(systemInfo.getName(), systemInfo);
        addJavascriptInterface(this, BRIDGE_NAME);
    }

    @JavascriptInterface
    public String invoke(String name, String params) {
        JSONObject answer = new JSONObject();
        try {
            PassportJsbMethod method = methods.get(name);
            try {
                if (method == null) {
                    throw new PassportJsbMethodException(101, "no method " + name);
                }
                PassportJsbMethodResult result = method.invoke(this,
                        params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params));
                answer.put("code", 0).put("result", result.result);
            } catch (PassportJsbMethodException e) {
                answer.put("code", e.code).put("message", e.getMessage());
            } catch (JSONException e) {
                answer.put("code", 102).put("message", "bad params: " + e.getMessage());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }
}
