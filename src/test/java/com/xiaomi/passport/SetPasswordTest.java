package com.xiaomi.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;

import com.xiaomi.core.account.data.LoginResult;
import com.xiaomi.core.account.data.PasswordLoginParams;
import com.xiaomi.jr.Screen;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.service.IPassportUIControllerService;
import com.xiaomi.passport.v2.ui.SetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

    /** A signed-in phone account with no password yet, and its passport service token. */
    private static Account phoneAccount() throws Exception {
        Account account = new Account("13800000000", XiaomiAccountManager.LOCAL_ACCOUNT_TYPE);
        android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, null, null);
        XiaomiAccountManager.setup(RuntimeEnvironment.getApplication(), true).getServiceToken(account, "passportapi", null).get();
        return account;
    }

    private static void submit(Activity screen, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.passport_password)).setText(password);
        screen.findViewById(R.id.passport_password_submit).performClick();
        ShadowLooper.idleMainLooper();
        // the request runs on the account SDK's executor
        for (int i = 0; i < 50 && !Screen.text(screen).contains("## dialog\nThe password") && !screen.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void screenSetsThePasswordOfTheAccount() throws Exception {
        Account account = phoneAccount();
        Activity screen = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)).setup().get();

        submit(screen, "");
        assertTrue(Screen.text(screen), Screen.text(screen).contains("The password was not set\nEnter a password"));
        assertFalse(screen.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        submit(screen, "n3w-secret");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("n3w-secret", android.accounts.AccountManager.get(screen).getPassword(account));
    }

    @Test
    public void controllerServiceLogsInByPassword() throws Exception {
        Account account = phoneAccount();
        android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()).setPassword(account, "pw1");
        IBinder binder = Robolectric.buildService(MiPassportUIControllerService.class).create().get().onBind(new Intent());
        IPassportUIControllerService ui = IPassportUIControllerService.Stub.asInterface(binder);

        LoginResult ok = ui.loginByPassword(new PasswordLoginParams(account.name, "pw1", "passportapi"));
        assertEquals(0, ok.errorCode);
        assertEquals(account.name, ok.accountInfo.userId);
        assertEquals(4, ui.loginByPassword(new PasswordLoginParams(account.name, "wrong", "passportapi")).errorCode);
        assertEquals(8, ui.loginByPassword(new PasswordLoginParams("nobody", "pw1", "passportapi")).errorCode);
    }
}
