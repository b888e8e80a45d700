package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlatix.common.data.Session;
import com.xiaomi.jr.MiFinanceApp;

/**
 * The identity status last read from the server, per user: a verified identity stays verified, so
 * only an unverified or unknown one is asked again.
 */
public class IdentityStatusStore {
    private static final String PREFS = "norlatix_identity_status";

    private IdentityStatusStore() {
    }

    public static boolean needQuery(Session session) {
        return !isIdVerified(session);
    }

    public static boolean isIdVerified(Session session) {
        return prefs().getBoolean(key(session), false);
    }

    public static void saveIdVerified(Session session, boolean verified) {
        prefs().edit().putBoolean(key(session), verified).apply();
    }

    private static String key(Session session) {
        return "idVerified_" + session.getUserId();
    }

    private static SharedPreferences prefs() {
        return MiFinanceApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
