/*
 * Final utility holder whose private constructor prevents any instance.
 */
package com.miui.privacypolicy;

public final class PrivacyPolicyUtils {
    private PrivacyPolicyUtils() {
    }
}
