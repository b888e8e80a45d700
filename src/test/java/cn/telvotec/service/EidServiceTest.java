/*
 * Tests the eID service through its binder interface. bind resolves the service by its action,
 * builds it and wraps its binder. call runs each interface method on its own thread while the test
 * thread runs the main looper. logIn walks the account pages to a signed-in user. The test's
 * checks must run in order: the first call expects nobody to be logged in, and the later ones
 * expect the login that logIn performs.
 */
package cn.telvotec.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;

import cn.telvotec.service.ui.EidOnlineAuthActivity;

import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.account.AccountResultActivity;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.PassportLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class EidServiceTest {

    /** Binds the service the way the eID framework does: by its action, in the app's package. */
    private static EidServiceAidl bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cn.telvotec.service.EidService").setPackage(app.getPackageName());
        // resolveService returns null when the manifest declares no service for this action in the
        // package, so a missing declaration fails here with a NullPointerException before the name
        // is compared.
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        assertEquals(EidService.class.getName(), name);
        // create() runs the service's onCreate before onBind is called, so the binder comes from a
        // service that is already set up.
        IBinder binder = Robolectric.buildService(EidService.class, intent).create().get().onBind(intent);
        // asInterface wraps the raw binder in the typed proxy that the test's lambdas call.
        return EidServiceAidl.Stub.asInterface(binder);
    }

    /** A binder call comes in on a binder thread; the main thread keeps running meanwhile. */
    private static RespParams call(Callable<RespParams> call) throws Exception {
        // A fresh single-thread executor plays the binder thread, so the test thread stays free to
        // run main-thread work the call may wait on.
        ExecutorService binderThread = Executors.newSingleThreadExecutor();
        Future<RespParams> result = binderThread.submit(call);
        // This has no timeout: a call that never completes hangs the test. Without idling the main
        // looper here, anything the call waits for on the main thread would never run.
        while (!result.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        binderThread.shutdown();
        // get rethrows any exception from the interface method, wrapped in an ExecutionException.
        return result.get();
    }

    private static void logIn() {
        // setup drives the host through create, start and resume, so it can start other
        // activities.
        Activity host = Robolectric.buildActivity(MiFinanceActivity.class).setup().get();
        AccountManager.get().login(host, null);
        // Idling lets the start that login posts be recorded, so getNextStartedActivity finds it.
        ShadowLooper.idleMainLooper();
        Intent trampoline = shadowOf(host).getNextStartedActivity();
        // Each page is built from the intent its predecessor started, the way the system would
        // chain them: host, then result activity, then login page.
        AccountResultActivity result = Robolectric.buildActivity(AccountResultActivity.class, trampoline).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(result).getNextStartedActivityForResult();
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class, forResult.intent).setup().get();
        ((EditText) login.findViewById(R.id.passport_login_user_name)).setText("alice");
        ((EditText) login.findViewById(R.id.passport_login_password)).setText("secret");
        login.findViewById(R.id.passport_login_submit).performClick();
        // Robolectric does not pass results between activities it built separately, so the login
        // page's result code and intent are handed to the result activity by hand.
        shadowOf(result).receiveResult(forResult.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void frameworkLearnsThatThisDeviceHasNoEid() throws Exception {
        // Only "bank-app" is seeded, so "other-app" stays unknown to the server for the permission
        // check further down.
        Screen.backend().seed("eid/apps/bank-app", "{}");
        EidServiceAidl eid = bind();

        // nobody logged in: the authorisation page is opened to log in
        RespParams answer = call(() -> eid.checkEidAvailable("bank-app"));
        // -1, together with the authorisation page being started, is the answer while no account
        // is signed in.
        assertEquals(-1, answer.getResultCode());
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EidOnlineAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("login", auth.getStringExtra("appAuth"));

        logIn();
        // an app the server knows may ask; the device's SE carries no eID
        answer = call(() -> eid.checkEidAvailable("bank-app"));
        // Once signed in, the known app gets code 0, and the state comes back as a JSON string in
        // the result message.
        assertEquals(0, answer.getResultCode());
        assertEquals("{\"eid_state\":\"00\"}", answer.getResultMessage());
        // The same call with an app the server does not list is refused with a message instead.
        assertEquals("App has no permissions", call(() -> eid.checkEidAvailable("other-app")).getResultMessage());
        assertEquals("eid does not support", call(eid::createEid).getResultMessage());
        assertEquals(-1, call(eid::geteIDInfo).getResultCode());
    }
}
