/*
 * Checks that an accounts-changed broadcast makes the app fetch the device account's info from the
 * server and store its verified flag. The server answer is seeded, the launcher started, the
 * account added and the provider installed before the broadcast is sent. The test then runs the
 * main looper until the stored AccountInfo reads verified.
 */
package com.norlatix.account;

import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.norlatix.common.data.AccountInfo;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.app.accounts.MiFiAccountProviderImpl;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeReceiverTest {

    @Test
    public void accountChangeRefreshesTheSignedInWalletAccount() throws Exception {
        Screen.backend().seed("api/user/account/info/13900000000", "{\"isVerified\":true}");
        Screen.start(Screen.launcher());
        // an account on the device when the app's account provider starts: it is signed in
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(
                new Account("13900000000", XiaomiAccountManager.LOCAL_ACCOUNT_TYPE), "pw", null);
        // The provider is set only after the account exists, so it finds that account already on
        // the device.
        com.xiaomi.jr.account.AccountManager.get().setAccountProvider(RuntimeEnvironment.getApplication(),
                new MiFiAccountProviderImpl(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        // At most 500 rounds of 10 ms, about five seconds plus idling time, before the final
        // assertion decides.
        for (int i = 0; i < 500 && !AccountInfo.get("13900000000").isVerified(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(AccountInfo.get("13900000000").isVerified());
    }
}
