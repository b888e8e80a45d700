/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): a parser of the recognition service's answers.
 */
package com.baidu.ocr.sdk.utils;

import com.baidu.ocr.sdk.exception.OCRError;

public interface Parser<T> {
    T parse(String json) throws OCRError;
}
