package com.norlatix.exception;

import com.norlatix.common.utils.LogUtils;

/**
 * The wallet SDK's checked exception: what a request or task of the SDK throws.
 */
public class NorlatixException extends Exception {
    private static final String TAG = "NorlatixException";

    public NorlatixException() {
        super();
    }

    public NorlatixException(Throwable t) {
        super(t);
    }

    public NorlatixException(String message) {
        super(message);
    }

    public NorlatixException(String message, Throwable t) {
        super(message, t);
    }

    /** Writes the exception to the SDK's log (release builds log instead of printing the trace). */
    public void logError() {
        LogUtils.logError(TAG, getClass().getSimpleName() + ": " + getMessage(), this);
    }
}
