/*
 * Runs a face check: startFaceVerify writes the name and id number into the face SDK's shared
 * config, initializes the SDK under the app's licence, installs a liveness callback on the
 * FaceCallbackManager singleton, then opens the SDK's liveness screen. The callback ends the check
 * either with a FaceVerifyResult, when the liveness code is 1, or with null and a reason. It
 * removes itself from the singleton before calling the caller.
 */
package com.xiaomi.jr.genericverification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.ui.FaceSilenceLivenessVideoActivity;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;
import com.baidu.idl.facelive.api.manager.FaceCallbackManager;
import com.xiaomi.jr.common.utils.MifiLog;

import verify.FaceVerifyResult;

/**
 * The app's face check: starts the face SDK with the server's parameters and opens its liveness
 * screen; the screen's end (a result, or leaving it) comes back to the caller once.
 */
public class GenericVerification {
    private static final String TAG = "GenericVerification";

    /** The face SDK's licence of this app. */
    private static final String LICENSE_ID = "norlatix-face-android";
    private static final String LICENSE_FILE = "idl-license.face-android";

    public interface FaceVerifyCallback {
        /** {@code result} when the check ended with one, else null with the reason. */
        void onResult(Context appContext, FaceVerifyResult result, String errorDesc);
    }

    private GenericVerification() {
    }

    /** A face check whose screen shows no person. */
    public static void startFaceVerify(Activity activity, String pass, String partnerId, String data, String sign,
            String from, FaceVerifyCallback callback) {
        startFaceVerify(activity, null, null, pass, partnerId, data, sign, from, callback);
    }

    /** A face check whose screen shows the person checked: {@code name} and {@code idCardNumber} (null: none). */
    public static void startFaceVerify(Activity activity, String name, String idCardNumber, String pass,
            String partnerId, String data, String sign, String from, FaceVerifyCallback callback) {
        // The SDK hands out one shared config, so each call overwrites both fields; the short
        // overload passes null for both.
        FaceLiveConfig config = FaceLiveManager.getInstance().getFaceConfig();
        config.setName(name);
        config.setIdcardNumber(idCardNumber);
        Context appContext = activity.getApplicationContext();
        // A one-slot array lets the anonymous init callback store the failure message for the back
        // handler to read. It stays null unless initFailure runs.
        String[] initError = new String[1];
        boolean initSuccess = FaceSDKManager.getInstance().initialize(appContext, LICENSE_ID, LICENSE_FILE,
                new FaceSDKManager.InitCallback() {
                    @Override
                    public void initSuccess() {
                    }

                    @Override
                    public void initFailure(int errCode, String errMsg) {
                        MifiLog.w(TAG + ": face sdk init failed " + errCode + " " + errMsg);
                        initError[0] = errMsg;
                    }
                });
        // Set before the screen starts so its events reach this callback; assigning the field
        // replaces any earlier check's callback.
        FaceCallbackManager.getInstance().mLivenessCallback = new FaceCallbackManager.LivenessCallback() {
            @Override
            public void onLivenessStatus(LivenessStatus status) {
                // Leaving the screen reports "cancel" when init succeeded, otherwise the init
                // failure message, e.g. initialize returned false and initFailure gave "x" gives
                // errorDesc "x".
                if ("face.detect.pageBack".equals(status.getEventName())) {
                    end(appContext, null, initSuccess ? "cancel" : initError[0]);
                }
            }

            @Override
            public void onLivenessResult(LivenessResult livenessResult) {
                // Any code other than 1 ends the check with a null result and the SDK's message.
                if (livenessResult.code != 1) {
                    end(appContext, null, livenessResult.message);
                    return;
                }
                FaceVerifyResult result = new FaceVerifyResult();
                result.code = livenessResult.code;
                result.desc = livenessResult.message;
                result.partnerId = partnerId;
                // The liveness best image goes into data; pass, partnerId and sign come from the
                // caller unchanged.
                result.data = livenessResult.bestImage;
                result.pass = pass;
                result.sign = sign;
                end(appContext, result, null);
            }

            private void end(Context context, FaceVerifyResult result, String errorDesc) {
                // Cleared before the caller runs, so a new check started inside onResult keeps the
                // callback it installs.
                FaceCallbackManager.getInstance().mLivenessCallback = null;
                callback.onResult(context, result, errorDesc);
            }
        };
        // The screen gets the init outcome and the caller's from value as extras.
        Intent intent = new Intent(activity, FaceSilenceLivenessVideoActivity.class);
        intent.putExtra("initSuccess", initSuccess);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }
}
