/*
 * Builds the reply to the getSystemInfo method called from a PassportJsbWebView. The reply is one
 * JSON object holding root and virtual-machine checks, locale, Android build fields, MIUI build
 * flags and region read by reflection, OS version system properties, provisioning state and the
 * user handle id. Several keys are left out when their source is missing or fails, so readers must
 * not expect every key. A JSONException becomes PassportJsbMethodException code 105, and ApmTrace
 * is closed with the same id on both the return and the throw path.
 */
package com.xiaomi.passport.jsb.method_impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.account.privacy_data.lib.ReflectionCalls;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;
import com.xiaomi.verificationsdk.internal.RootChecker;
import com.xiaomi.verificationsdk.internal.VerificationException;
import com.xiaomi.verificationsdk.internal.VirtualMachineChecker;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportJsbMethodGetSystemInfo extends PassportJsbMethod {


    @Override
    public PassportJsbMethodResult invoke(PassportJsbWebView webView, JSONObject params) throws PassportJsbMethodException {
        ApmTrace.traceBegin(52148);
        //noinspection ConstantConditions
        Context context = webView.getContext();

        JSONObject result = new JSONObject();
        try {
            // The root check sits outside the inner try, so it always runs; isVirtualMachine is
            // added only if its check does not throw VerificationException.
            result.put("isRooted", RootChecker.isRooted());
            try {
                result.put("isVirtualMachine", VirtualMachineChecker.isVirtualMachine());
            } catch (VerificationException e) {
                // no op
            }
            result.put("locale", Locale.getDefault().toString());
            result.put("romBuildModel", Build.MODEL);
            result.put("romBuildDevice",Build.DEVICE);
            result.put("romAndroidVersionName", Build.VERSION.RELEASE);
            result.put("romAndroidSDKCode", Build.VERSION.SDK_INT);
            result.put("romVersionName", Build.VERSION.INCREMENTAL);
            try {
                // On a ROM without miui.os.Build, ClassNotFoundException skips all three MIUI keys
                // together; their values are whatever the reflection calls return.
                Class<?> buildClass = Class.forName("miui.os.Build");
                result.put("romMIUIIsInternational",  ReflectionCalls.getStaticField(buildClass, "IS_INTERNATIONAL_BUILD"));
                result.put("romMIUIIsTablet", ReflectionCalls.getStaticField(buildClass, "IS_TABLET"));
                result.put("romMIUIRegion", ReflectionCalls.callStaticMethod("miui.os.Build","getRegion"));
            } catch (ClassNotFoundException e) {
                // no op
            }

            // Read through reflection; the key is added only when the result is a non-empty
            // String, so an empty or non-String result leaves it out.
            Object incrementalContent = ReflectionCalls.callStaticMethod("android.os.SystemProperties", "get", "ro.mi.os.version.incremental");
            if (incrementalContent instanceof String && !TextUtils.isEmpty((String) incrementalContent)) {
                result.put("romOSIncremental", incrementalContent);
            }

            Object versionCodeContent = ReflectionCalls.callStaticMethod("android.os.SystemProperties", "get", "ro.mi.os.version.code");
            if (versionCodeContent instanceof String && !TextUtils.isEmpty((String) versionCodeContent)) {
                result.put("romOSVersionCode", versionCodeContent);
            }

            Object versionNameContent = ReflectionCalls.callStaticMethod("android.os.SystemProperties", "get", "ro.mi.os.version.name");
            if (versionNameContent instanceof String && !TextUtils.isEmpty((String) versionNameContent)) {
                result.put("romOSVersionName", versionNameContent);
            }

            Object miuiVersionNameContent = ReflectionCalls.callStaticMethod("android.os.SystemProperties", "get", "ro.miui.ui.version.name");
            // Unlike the three properties above, an empty string is still sent here; only a
            // non-String result is skipped.
            if (miuiVersionNameContent instanceof String) {
                result.put("romMIUIVersionName", miuiVersionNameContent);
            }

            // DEVICE_PROVISIONED defaults to 0 when unset: a value of 1 gives false, while 0 or a
            // missing setting gives true.
            result.put("inMIUIProvisionStep", Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 1);
            result.put("userSpaceId", XMPassportSettings.getUserHandleId());

            //noinspection ConstantConditions
            PassportJsbMethodResult passportJsbMethodResult =new PassportJsbMethodResult(result);
            ApmTrace.traceEnd(52148);
            return passportJsbMethodResult;
        } catch (JSONException e) {
            // traceEnd runs before the throw, so the trace opened at the start is closed on this
            // path too.
            PassportJsbMethodException passportJsbMethodException = new PassportJsbMethodException(105, "should never happen");
            ApmTrace.traceEnd(52148);
            throw passportJsbMethodException;
        }
    }

    @Override
    public String getName() {
        return "getSystemInfo";
    }
}
