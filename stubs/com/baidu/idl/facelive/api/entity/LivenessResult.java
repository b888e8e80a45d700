/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the end of a check: its code (1 passed, -401 timed out, -404 failed), message and best image.
 */
package com.baidu.idl.facelive.api.entity;

public class LivenessResult {
    public final int code;
    public final String message;
    public final String bestImage;

    public LivenessResult(int code, String message, String bestImage) {
        this.code = code;
        this.message = message;
        this.bestImage = bestImage;
    }
}
