/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): an error of the recognition service.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
