/*
 * Three stages a scan can be in: front side, back side or upload.
 */
package com.xiaomi.jr.card.detect;

public enum ScanStage {
    SCAN_FRONT_SIDE_ONGOING,
    SCAN_BACK_SIDE_ONGOING,
    SCAN_UPLOAD_ONGOING
}
