/*
 * Single hook taking a progress id and a front flag.
 */
package com.norlatix.sdk.common.base;

public interface IHandleProgress {
    public void handleProgress(int processId, boolean isFrontProgress);
}
