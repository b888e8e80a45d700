package com.norlatix.tsm;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Smart cards (bank and transit cards kept in the phone's secure element, for tap-to-pay).
 * Stand-in: this build has no secure element service, so smart cards are never available.
 */
public class TsmUtils {

    private TsmUtils() {
    }

    public static boolean isSmartCardAvailable(Activity activity) {
        return false;
    }

    /** The system's tap-and-pay screen, where the phone's payment cards are managed. */
    public static Intent getSmartCardIntent() {
        return new Intent(Settings.ACTION_NFC_PAYMENT_SETTINGS);
    }
}
