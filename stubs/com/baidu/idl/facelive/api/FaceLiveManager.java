/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the holder of the screens' settings.
 */
package com.baidu.idl.facelive.api;

import com.baidu.idl.facelive.api.entity.FaceLiveConfig;

public class FaceLiveManager {
    private static final FaceLiveManager sInstance = new FaceLiveManager();
    private FaceLiveConfig mFaceConfig = new FaceLiveConfig();

    public static FaceLiveManager getInstance() {
        return sInstance;
    }

    public FaceLiveConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceLiveConfig config) {
        mFaceConfig = config;
    }
}
