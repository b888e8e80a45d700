/*
 * Refreshes the account through AccountUtils on every broadcast it receives, but only while
 * PaySession reports a logged-in session; otherwise the broadcast is ignored.
 */
package com.norlatix.account;

import android.content.Context;
import android.content.Intent;

import com.norlatix.codepay.PaySession;
import com.norlatix.common.base.BaseBroadcastReceiver;
import com.norlatix.common.account.AccountUtils;

public class AccountChangeReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PaySession.isLoggedIn()) {            
            AccountUtils.refreshAccount(context);
        }
    }

}
