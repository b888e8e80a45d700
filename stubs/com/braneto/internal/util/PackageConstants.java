/*
 * Stand-in for the hybrid framework's package constants (outside code, not on a registry): it
 * only holds the current Application.
 */
package com.braneto.internal.util;

import android.app.Application;

public final class PackageConstants {
    private static Application sApplication;

    private PackageConstants() {}

    public static void setCurrentApplication(Application application) {
        sApplication = application;
    }
}
