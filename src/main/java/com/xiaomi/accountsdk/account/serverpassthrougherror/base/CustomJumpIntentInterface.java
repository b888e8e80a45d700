/*
 * Lets the caller supply its own Intent for a custom jump, built from the current activity, a
 * NativePageInfo and a map of custom data.
 */
package com.xiaomi.accountsdk.account.serverpassthrougherror.base;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.accountsdk.account.serverpassthrougherror.data.NativePageInfo;

import java.util.Map;

public interface CustomJumpIntentInterface {

    /**
     * 用于业务侧自定义动作。
     */
    Intent getCustomIntent(Activity activity, NativePageInfo nativePageInfo,
           Map<String, Object> customData);

}
