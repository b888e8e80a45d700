/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the caller's callback of the running check.
 */
package com.baidu.idl.facelive.api.manager;

import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;

public class FaceCallbackManager {
    private static final FaceCallbackManager sInstance = new FaceCallbackManager();

    public interface LivenessCallback {
        void onLivenessStatus(LivenessStatus status);

        void onLivenessResult(LivenessResult result);
    }

    public LivenessCallback mLivenessCallback;

    public static FaceCallbackManager getInstance() {
        return sInstance;
    }
}
