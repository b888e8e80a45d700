/*
 * Process-wide AppDelegate that exposes the Application, a dialog helper and a user preference
 * store, and forwards exit and restart requests to MiFiAppController. The single instance is
 * created in the static initializer, after the clearUserData join point is built. setContext must
 * supply the Application before clearAndExit or the preference methods are used, since they read
 * mApplication on each call. clearAndExit wipes the app's data through ActivityManager and logs
 * the result through MifiLogAspect.
 */
package com.xiaomi.jr.scaffold.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;

import com.xiaomi.jr.base.AppDelegate;
import com.xiaomi.jr.base.DialogDelegate;
import com.xiaomi.jr.base.UserPreference;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.scaffold.BaseActivity;
import com.xiaomi.jr.scaffold.constants.Deeplinks;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Keep
public class MiFiAppDelegate implements AppDelegate {
    private static JoinPoint.StaticPart clearUserDataJoinPoint;

    private static MiFiAppDelegate sInstance;

    private Application mApplication;

    private DialogDelegate mDialogDelegate = new DialogDelegate() {
        @Override
        public void showDialog(Context context, String title, String message, boolean cancelable,
                boolean canceledOnTouchOutside, String negativeButtonText, String positiveButtonText,
                DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive,
                String dialogTag) {
            // A BaseActivity shows the dialog through its runSafely wrapper; any other context
            // goes directly to DialogHelper.showDialogSafely.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).runSafely((Runnable) () -> com.xiaomi.jr.dialog.DialogHelper.showDialog(context, title, message, cancelable,
                        canceledOnTouchOutside, negativeButtonText, positiveButtonText, negative, positive, dialogTag));
            } else {
                com.xiaomi.jr.dialog.DialogHelper.showDialogSafely(context, title, message, cancelable, canceledOnTouchOutside, negativeButtonText, positiveButtonText, negative, positive, dialogTag);
            }
        }

        @Override
        public void showDialogFragment(Context context, DialogFragment dialog, String tag) {
            // Fragments follow the same split, but a context that is not a BaseActivity calls
            // DialogManager.showDialog with no extra wrapper.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).runSafely((Runnable) () -> DialogManager.showDialog(dialog, context, tag));
            } else {
                DialogManager.showDialog(dialog, context, tag);
            }
        }
    };

    /**
     * Every method uses the "user_profile" file, which MiFiAppControllerImpl.clearCache empties,
     * so values stored here are lost on clearCache or clearAndRestart.
     */
    private UserPreference mUserPreference = new UserPreference() {
        @Override
        public void putBoolean(String key, boolean value) {
            PrefsUtils.putBoolean(mApplication, "user_profile", key, value);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return PrefsUtils.getBoolean(mApplication, "user_profile", key, defaultValue);
        }

        @Override
        public String getString(String key) {
            return PrefsUtils.getString(mApplication, "user_profile", key);
        }

        @Override
        public void remove(String key) {
            PrefsUtils.remove(mApplication, "user_profile", key);
        }

        @Override
        public void putString(String key, String value) {
            PrefsUtils.putString(mApplication, "user_profile", key, value);
        }
    };

    static {
        initJoinPoints();
        // Runs after initJoinPoints, so the instance returned by get() always logs with a ready
        // join point.
        sInstance = new MiFiAppDelegate();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MiFiAppDelegate.java", MiFiAppDelegate.class);
        clearUserDataJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 131);
    }

    public static MiFiAppDelegate get() {
        return sInstance;
    }

    /**
     * Runs when the aspect proceeds with ClearUserDataClosure; the message is logged at info
     * level.
     */
    static final void clearUserDataBody(MiFiAppDelegate target, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    public static void setContext(Application application) {
        // Sets the field on the shared instance rather than creating a new one, so every get()
        // caller sees the Application.
        MiFiAppDelegate.get().mApplication = application;
    }

    @Override
    public void clearAndExit() {
        try {
            ActivityManager am = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
            // If the service is null, nothing is cleared or logged.
            if (am != null) {
                // The returned boolean is only logged, for example as result=false, and no
                // fallback follows a false result.
                boolean userDataCleared = am.clearApplicationUserData();
                String message = "Clear application user data. result=" + userDataCleared;
                String[] options = {};
                MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new ClearUserDataClosure(new Object[] {
                        this, message, options, Factory.makeJP(clearUserDataJoinPoint, this, null, message, options)
                }).linkClosureAndJoinPoint(4096));
            }
        } catch (Throwable throwable) {
            // Anything thrown, including the aspect's Throwable, propagates unchecked.
            throw rethrow(throwable);
        }
    }

    @Override
    public void exit() {
        // exit, restart and clearAndRestart all delegate to the controller singleton, so the
        // clearing and relaunch logic lives there.
        MiFiAppController.get().exit();
    }

    @Override
    public void clearAndRestart() {
        MiFiAppController.get().clearAndRestart();
    }

    @Override
    public void restart() {
        MiFiAppController.get().restart();
    }

    @Override
    public void gotoStartPage(Activity activity) {
        // Opens the start page by deeplink, passing null as the second argument.
        DeeplinkUtils.openDeeplink(activity, null, Deeplinks.START_PAGE);
    }

    @Override
    public Application getApplication() {
        return mApplication;
    }

    @Override
    public DialogDelegate getDialogDelegate() {
        return mDialogDelegate;
    }

    @Override
    public UserPreference getUserPreference() {
        return mUserPreference;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged; the RuntimeException return
        // type only lets clearAndExit write throw rethrow(t).
        throw (T) thrown;
    }
}
