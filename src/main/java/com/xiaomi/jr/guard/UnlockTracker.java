/*
 * Sends unlock analytics through SensorsTracker: an Unlock event with the unlock type and result,
 * and a page event for the unlock page.
 */
package com.xiaomi.jr.guard;

import com.xiaomi.jr.sensorsdata.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

public class UnlockTracker {
    public static final String UNLOCK_PAGE_NAME = "解锁页";

    public static final String RESULT_SUCCEED = "succeed";
    public static final String RESULT_FAILED = "failed";
    public static final String RESULT_CANCEL = "cancel";

    public static final String TYPE_PATTERN = "pattern";
    public static final String TYPE_FINGERPRINT = "fingerprint";
    public static final String TYPE_SYSTEM = "system";

    /**
     * 手势图案验证，指纹验证和系统身份验证结果
     * @param unlockType 解锁方式，pattern 表示图案，fingerprint 表示指纹
     * @param unlockResult 解锁结果，succeed 表示成功，failed 表示失败
     */
    public static void trackUnlock(String unlockType, String unlockResult) {
        // A new map on each call, carrying the two values under the unlock_type and unlock_result
        // keys.
        Map<String, String> properties = new HashMap<>();
        properties.put("unlock_type", unlockType);
        properties.put("unlock_result", unlockResult);
        SensorsTracker.getInstance().trackEvent( "Unlock",properties);
    }

    /**
     * GuardManager passes the GuardActivity class name here when it starts the guard.
     */
    public static void trackPage(String scene){
        SensorsTracker.getInstance().trackPageEvent(UNLOCK_PAGE_NAME,scene);
    }
}
