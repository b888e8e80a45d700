/*
 * Stand-in for the outside verification SDK's emulator check, from the build's own facts.
 */
package com.xiaomi.verificationsdk.internal;

import android.os.Build;

public final class VirtualMachineChecker {
    private VirtualMachineChecker() {
    }

    public static boolean isVirtualMachine() throws VerificationException {
        if (Build.FINGERPRINT == null || Build.HARDWARE == null || Build.PRODUCT == null) {
            throw new VerificationException("build facts unreadable");
        }
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
