package com.xiaomi.passport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PassportJsbTest {

    @Test
    public void pageGetsTheDevicesSystemInfo() throws Exception {
        PassportJsbWebView webView = new PassportJsbWebView(RuntimeEnvironment.getApplication());
        // what the page's script calls
        PassportJsbWebView bridge = (PassportJsbWebView) shadowOf(webView).getJavascriptInterface(PassportJsbWebView.BRIDGE_NAME);

        JSONObject answer = new JSONObject(bridge.invoke("getSystemInfo", "{}"));

        assertEquals(0, answer.getInt("code"));
        JSONObject info = answer.getJSONObject("result");
        assertEquals(Build.MODEL, info.getString("romBuildModel"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("romAndroidSDKCode"));
        assertEquals(Locale.getDefault().toString(), info.getString("locale"));
        assertEquals(false, info.getBoolean("isRooted"));
        assertEquals(0, info.getInt("userSpaceId"));
    }
}
