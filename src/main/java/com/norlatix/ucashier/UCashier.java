package com.norlatix.ucashier;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.norlatix.sdk.INorlatixAccountProvider;
import com.norlatix.sdk.app.AccountProviderHolder;
import com.norlatix.ucashier.data.UCashierKeys;
import com.norlatix.ucashier.ui.UCashierActivity;

/**
 * The unified cashier. pay hands the caller the cashier screen for an order as a PendingIntent;
 * started for a result, the screen answers with the extras "code" (0 paid, 1 failed, 2 cancelled),
 * "message" and "result", and RESULT_OK only when paid.
 */
public class UCashier {
    private static final UCashier sInstance = new UCashier();

    /** Receives the cashier screen to start. */
    public interface IntentCallback {
        void onIntent(PendingIntent intent);
    }

    private UCashier() {
    }

    public static UCashier get() {
        return sInstance;
    }

    /** The accounts the pay channels sign in with. */
    public UCashier setAccountProvider(INorlatixAccountProvider provider) {
        AccountProviderHolder.put(provider);
        return this;
    }

    public void pay(Activity activity, String order, Bundle extras, IntentCallback callback) {
        Intent intent = new Intent(activity, UCashierActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(UCashierKeys.KEY_ORDER, order);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        callback.onIntent(pendingIntent);
    }
}
