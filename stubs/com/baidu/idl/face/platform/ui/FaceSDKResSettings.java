/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the SDK's table of the screens' resources; they are compiled into the app, so there is nothing to look up.
 */
package com.baidu.idl.face.platform.ui;

public class FaceSDKResSettings {
    public static void initializeResId() {
    }
}
