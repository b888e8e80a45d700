/*
 * Stand-in for the OCR vendor SDK's document image processor (a native engine with model files,
 * served by no registry). The engine is absent, so init() never succeeds and create() returns
 * null; callers then keep their images uncorrected.
 */
package com.xiaomi.ocr.sdk.imgprocess;

public final class ImageProcessor {

    private static boolean initialized;

    private ImageProcessor() {
    }

    /** Loads the engine's models; returns whether it is ready (never, without the engine). */
    public static synchronized boolean init(String modelDirPath, String resDirPath) {
        initialized = false;
        return false;
    }

    /** A processor for ID-card images, or null while the engine is not initialized. */
    public static synchronized IdCardImageProcessor create(String modelDirPath, String resDirPath) {
        return initialized ? new IdCardImageProcessor() : null;
    }

    /** Frees a processor from create(); null is accepted. Nothing native is held here. */
    public static void release(IdCardImageProcessor processor) {
    }
}
