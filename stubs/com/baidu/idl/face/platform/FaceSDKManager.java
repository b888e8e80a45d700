/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the SDK's entry: its settings and its start, which checks the licence. The licence is always refused here, so the SDK never counts as started.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {
    private static final FaceSDKManager sInstance = new FaceSDKManager();
    private final FaceConfig mFaceConfig = new FaceConfig();

    public interface InitCallback {
        void initSuccess();

        void initFailure(int errCode, String errMsg);
    }

    public static FaceSDKManager getInstance() {
        return sInstance;
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    /** Starts the SDK with the licence: refused, so it reports the failure and returns false. */
    public boolean initialize(Context context, String licenseId, String licenseFileName, InitCallback callback) {
        callback.initFailure(-1, "license refused: " + licenseId);
        return false;
    }
}
