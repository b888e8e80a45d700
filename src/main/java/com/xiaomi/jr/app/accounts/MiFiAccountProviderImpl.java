/*
 * Implements the app's AccountProvider by sending most account calls through
 * AccountManagerFactory, which picks either the system account manager or a local one. The login
 * state is kept in mUseSystem. The constructor restores it from the "use_local" preference, or
 * rebuilds it when a local account is found without that preference. setAccountState updates and
 * stores it on login and logout, and hasLogin treats null as logged out. addAccount chooses a path
 * from the platform and SDK level; on O and above it first runs SystemAccountVisibilityTask on the
 * passport executor, and that task's result decides which manager adds the account or whether a
 * chooser intent is shown.
 */
package com.xiaomi.jr.app.accounts;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Keep;

import com.xiaomi.jr.account.AccountProvider;
import com.xiaomi.jr.account.AccountResultActivity;
import com.xiaomi.jr.account.LocalAccountHelper;
import com.xiaomi.jr.app.AppSettings;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.common.CommonConfig;
import com.xiaomi.jr.common.utils.BuildFlags;
import com.xiaomi.jr.common.utils.MiuiUtils;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.common.utils.UserNameProvider;
import com.xiaomi.jr.permission.GrantState;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.passport.accountmanager.IXiaomiAccountManager;
import com.xiaomi.passport.accountmanager.XiaomiAccountManagerCallback;
import com.xiaomi.passport.accountmanager.XiaomiAccountManagerFuture;
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility;
import com.xiaomi.passport.utils.CUserIdUtil;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class MiFiAccountProviderImpl implements AccountProvider {

    /**
     * Read from Settings.Global when the system manager is active; a value of 1 marks a child
     * account.
     */
    private static final String KEY_SYSTEM_ACCOUNT_IS_CHILD = "xiaomi_account_is_child";

    /**
     * Stored in the "user_profile" file as the inverse of mUseSystem; its presence alone means a
     * login state was saved.
     */
    private static final String KEY_USE_LOCAL = "use_local";
    /**
     * User-data key on the local account; the string "1" marks a child account.
     */
    private static final String KEY_ACCOUNT_IS_CHILD = "is_child_account";
    /**
     * A match against Build.VERSION.INCREMENTAL here rules out system weblogin.
     */
    private static final Pattern PATTERN_MIUI_V5_STABLE_VERSION = Pattern.compile("^[A-Z]+\\d+.\\d+$");
    /**
     * Captures four number groups after a leading V; only the first two are parsed, as major and
     * minor.
     */
    private static final Pattern PATTERN_MIUI_STABLE_VERSION = Pattern.compile("^V(\\d+.\\d+.\\d+.\\d+).[A-Z]+$");
    /**
     * Extra set on the chooser intent to replace its description text.
     */
    private static final String ACCOUNT_EXTRA_DESCRIPTION_TEXT_OVERRIDE = "descriptionTextOverride";

    private final Context mContext;
    /**
     * Three states: null when logged out, true for the system manager, false for the local one.
     */
    private Boolean mUseSystem;

    public MiFiAccountProviderImpl(Context context) {
        mContext = context.getApplicationContext();
        AccountSetup.init(context);
        // This must be set before hasLogin below, which only tests it for null.
        mUseSystem = checkAccountState(context);
        Log.i("[mifi-login]", "checkAccountState: " + mUseSystem);

        if (hasLogin()) {
            Log.d("[mifi-login]", "Init account manager.");
            // Called only to set up the factory's manager for the restored mode; the return value
            // is discarded.
            AccountManagerFactory.getAccountManager(context, mUseSystem);
        }
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(Activity activity, AccountManagerCallback<Bundle> callback) {
        // The configured preference, not the saved login state in mUseSystem.
        final boolean useSystem = AppSettings.useSystemAccount;
        // Off MIUI, or on a pad, the local manager is used and null is returned.
        if (!MiuiUtils.isMiui() || MiuiUtils.isPad(activity.getApplicationContext())) {
            realAddAccount(activity, callback, false);
            return null;
        }

        // O and above defer the choice to an async visibility check whose future is never exposed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return addAccountAboveO(activity, callback, useSystem);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M there is no runtime permission, so the system manager is used only when no
            // local account exists.
            realAddAccount(activity, callback, useSystem && LocalAccountHelper.getLocalAccount(mContext) == null);
            return null;
        } else {
            // From M up to O the GET_ACCOUNTS permission may have to be requested first; otherwise
            // the below-M rule applies.
            if (UserNameProvider.shouldRequestAccountPermission(activity)) {
                addAccountBetweenMAndO(activity, callback, useSystem);
            } else {
                final boolean allowSystem = useSystem && LocalAccountHelper.getLocalAccount(mContext) == null;
                realAddAccount(activity, callback, allowSystem);
            }
            return null;
        }
    }

    /**
     * GrantState.isGranted checks the permission outcome passed in states; if it is not granted,
     * the local manager is used even when useSystem is true.
     */
    @NeedPermission(Manifest.permission.GET_ACCOUNTS)
    private void addAccountBetweenMAndO(Activity activity, AccountManagerCallback<Bundle> callback, boolean useSystem, GrantState... states) {
        if (GrantState.isGranted(states)) {
            final boolean allowSystem = useSystem && LocalAccountHelper.getLocalAccount(mContext) == null;
            realAddAccount(activity, callback, allowSystem);
        } else {
            realAddAccount(activity, callback, false);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private AccountManagerFuture<Bundle> addAccountAboveO(Activity activity, final AccountManagerCallback<Bundle> callback, boolean useSystem) {
        BuildFlags.i("addAccountAboveO - useSystem = " + useSystem);
        // Returns null at once; the add happens later in onPostExecute on the main thread.
        new SystemAccountVisibilityTask(activity, callback, useSystem).executeOnExecutor(XiaomiPassportExecutor.getSingleton());
        return null;
    }

    @Override
    public void confirmCredentials(final Account account, final Bundle options, final Activity activity, final AccountManagerCallback<Bundle> callback, final Handler handler) {
        // If the result holds an "intent", the user confirms in another activity and callback is
        // not run. The outcome then arrives in onActivityResult with the request code taken from
        // options.
        AccountManagerFactory.getAccountManager(mContext).confirmCredentials(account, options, future -> {
            try {
                Bundle result = future.getResult();
                Intent intent = (Intent) result.getParcelable("intent");
                if (intent != null) {
                    activity.startActivityForResult(intent, options.getInt("KEY_REQUEST_CODE"));
                    BuildFlags.i("confirmCredentials callback not called, plese see activity's onActivityResult.");
                } else {
                    callback.run(future);
                }
            } catch (Exception e) {
                // Any failure still runs callback, so the caller always gets the future back.
                callback.run(future);
            }
        }, handler);
    }

    @Override
    public Account getAccount() {
        return getXiaomiAccount(mContext);
    }

    @Override
    public String getCUserId() {
        return new CUserIdUtil(mContext).getCUserId();
    }

    @Override
    public AccountManagerFuture<Bundle> getServiceToken(String serviceId) {
        Account account = getXiaomiAccount(mContext);
        // Wraps the manager's future in an AccountManagerFuture<Bundle>; account is null when the
        // manager has none.
        return new ServiceTokenFuture(AccountManagerFactory.getAccountManager(mContext)
                .getServiceToken(account, serviceId, null));
    }

    @Override
    public boolean hasLogin() {
        Log.i("[mifi-login]", "hasLogin: UseSystem = " + mUseSystem);
        // Only the saved mode counts as logged in; no account manager is queried.
        return mUseSystem != null;
    }

    @Override
    public void invalidateServiceToken(Bundle bundle) {
        BuildFlags.i("invalidateServiceToken: bundle=" + bundle);
        try {
            // Waits on get() only to log the result; any exception is printed and swallowed.
            BuildFlags.i("invalidateServiceToken: result="
                    + AccountManagerFactory.getAccountManager(mContext).invalidateServiceToken(BundleConverter.convert(bundle)).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChildAccount(Context context) {
        boolean isChild;
        // The managers store the flag in different places: a global setting for system, user data
        // on the account for local.
        if (isUseSystem()) {
            // Defaults to -1 when the setting is absent, which counts as not a child.
            int child = Settings.Global.getInt(context.getContentResolver(),
                    KEY_SYSTEM_ACCOUNT_IS_CHILD, -1);

            BuildFlags.d("get isChild=" + child + ", system");

            isChild = (child == 1);
        } else {
            Account account = getXiaomiAccount(context);
            if (account == null) {
                return false;
            }

            String childString = AccountManagerFactory.getAccountManager(context)
                    .getUserData(account, KEY_ACCOUNT_IS_CHILD);

            BuildFlags.d("get isChild=" + childString + ", not system");

            isChild = "1".equals(childString);
        }

        return isChild;
    }

    @Override
    public boolean isUseSystem() {
        // Reads the factory's current mode, which may differ from mUseSystem until setAccountState
        // copies it.
        Boolean isUseSystem = AccountManagerFactory.isUseSystem(mContext);
        Log.i("[mifi-login]", "isUseSystem = " + isUseSystem);
        return isUseSystem;
    }

    /**
     * True only on MIUI builds whose INCREMENTAL matches neither pattern, or matches the stable
     * pattern at 8.2 or later. For example, V8.1.0.0.ABC gives major 8, minor 1 and false;
     * V8.2.0.0.ABC and V9.0.1.0.ABC give true; V7.5.1.0.ABC gives false.
     */
    public static boolean isSystemWebloginSupported() {
        boolean isSupported = false;
        if (MiuiUtils.isMiui()) {
            isSupported = true;
            Matcher matcher = PATTERN_MIUI_V5_STABLE_VERSION.matcher(Build.VERSION.INCREMENTAL);
            if (matcher.find()) {
                isSupported = false;
            } else {
                matcher = PATTERN_MIUI_STABLE_VERSION.matcher(Build.VERSION.INCREMENTAL);
                try {
                    if (matcher.find()) {
                        String[] versions = matcher.group(1).split("\\.");
                        int major = Integer.parseInt(versions[0]);
                        int minor = Integer.parseInt(versions[1]);

                        // Major 8 needs minor 2 or more; any other major must be at least 9.
                        if (major == 8) {
                            isSupported &= (minor >= 2);
                        } else {
                            isSupported &= (major >= 9);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure, such as a number too large for int, turns support off.
                    isSupported = false;
                    BuildFlags.w("Exception thrown - " + e.toString());
                }

            }
        }
        return isSupported;
    }

    @Override
    public void removeAccount(Account account, AccountManagerCallback<Boolean> callback) {
        // Without a caller callback nothing is wrapped. Otherwise the manager's Bundle is turned
        // into the Boolean that AccountManagerCallback<Boolean> expects, and it stays null when
        // the result is missing or cannot be read.
        XiaomiAccountManagerCallback<Bundle> innerCallback = callback == null ? null : future -> {
            Boolean booleanResult = null;
            try {
                Bundle result = future.getResult();
                booleanResult = result == null ? null : result.getBoolean("booleanResult");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after failures too, so the caller always hears back.
            callback.run(new RemoveAccountResult(this, future, booleanResult));
        };

        // The account argument is not passed on; removeXiaomiAccount takes only the callbacks.
        AccountManagerFactory.getAccountManager(mContext).removeXiaomiAccount(innerCallback, null);
    }

    private static void realAddAccount(Activity activity, AccountManagerCallback<Bundle> callback, boolean useSystem) {
        BuildFlags.i("addAccount - useSystem = " + useSystem);
        // The manager is chosen by useSystem; the returned future is discarded, so results reach
        // the caller only through callback.
        AccountManagerFactory.getAccountManager(activity.getApplicationContext(), useSystem)
                .addXiaomiAccount(null, null, callback, null);
    }

    /**
     * Called after a login or logout completes. On login it copies the factory's mode and stores
     * its inverse; on logout it clears both, so the next constructor restores the same state.
     */
    public void setAccountState(Context context, boolean isLogin) {
        if (isLogin) {
            mUseSystem = isUseSystem();
            PrefsUtils.putBoolean(context, "user_profile", KEY_USE_LOCAL, !mUseSystem);

            AccountSetup.onAccountEnabled(context);
        } else {
            mUseSystem = null;
            PrefsUtils.remove(context, "user_profile", KEY_USE_LOCAL);

            AccountSetup.onAccountDisabled(context);
        }
    }

    /**
     * Prefers the saved preference; if it is missing but the local manager still has an account,
     * the state is rebuilt as local and saved, and otherwise null means logged out.
     */
    private static Boolean checkAccountState(Context context) {
        if (PrefsUtils.contains(context, "user_profile", KEY_USE_LOCAL)) {
            final boolean useSystem = !PrefsUtils.getBoolean(context, "user_profile", KEY_USE_LOCAL);
            BuildFlags.d("Account useSystem is " + useSystem);
            return useSystem;
        } else {
            // Only the local manager is checked, so a system account alone leaves the state null.
            IXiaomiAccountManager accountManager = AccountManagerFactory.getAccountManager(context, false);
            Account account = accountManager.getXiaomiAccount();
            if (account != null) {
                BuildFlags.e("Account state lost. recovery local account.");
                PrefsUtils.putBoolean(context, "user_profile", KEY_USE_LOCAL, true);
                return false;
            } else {
                return null;
            }
        }
    }

    private static Account getXiaomiAccount(Context context) {
        return AccountManagerFactory.getAccountManager(context).getXiaomiAccount();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static class SystemAccountVisibilityTask extends AsyncTask<Void, Void, XmAccountVisibility> {

        /**
         * Held weakly so a closed activity can be collected while the task runs; steps that need
         * it are skipped once it is gone.
         */
        private WeakReference<Activity> activityRef;
        private IXiaomiAccountManager accountManager;
        private boolean useSystem;
        private AccountManagerCallback<Bundle> callback;

        SystemAccountVisibilityTask(Activity activity, AccountManagerCallback<Bundle> callback, boolean useSystem) {
            BuildFlags.i("SystemAccountVisibilityAsyncTask - useSystem = " + useSystem);
            this.activityRef = new WeakReference<>(activity);
            // Always the system manager, whatever useSystem is, because only it is asked to expose
            // the account.
            this.accountManager = AccountManagerFactory.getAccountManager(activity.getApplicationContext(), true);
            this.callback = callback;
            this.useSystem = useSystem;
        }

        @Override
        protected XmAccountVisibility doInBackground(Void... voids) {
            try {
                XiaomiAccountManagerFuture<XmAccountVisibility> future = accountManager.makeAccountVisible(null, null);
                return future.get();
            } catch (Exception e) {
                BuildFlags.e(e.getMessage());
                // A null result makes onPostExecute do nothing, so the login stops without a
                // callback.
                return null;
            }
        }

        @Override
        protected void onPostExecute(XmAccountVisibility accountVisibility) {
            super.onPostExecute(accountVisibility);
            if (accountVisibility != null) {
                switch (accountVisibility.errorCode) {
                    case ERROR_NONE:
                        // A visible account is added through the manager chosen by useSystem.
                        addAccountFromActivity(useSystem);
                        break;
                    case ERROR_NO_PERMISSION:
                        // Just cancel login.
                        BuildFlags.w("Impossible! No GET_ACCOUNTS permission!");
                        break;
                    case ERROR_NO_ACCOUNT:
                    // No account to expose, or a platform below O, proceeds like ERROR_NONE.
                    case ERROR_PRE_ANDROID_O:
                        addAccountFromActivity(useSystem);
                        break;
                    case ERROR_NOT_SUPPORT:
                        // Debug builds skip the chooser and add through the local manager.
                        if (CommonConfig.isDebug) {
                            addAccountFromActivity(false);
                        } else {
                            Activity activity = activityRef.get();
                            if (activity == null) {
                                break;
                            }

                            Context context = activity.getApplicationContext();
                            Intent i = accountVisibility.newChooseAccountIntent;
                            i.putExtra(ACCOUNT_EXTRA_DESCRIPTION_TEXT_OVERRIDE, context.getString(R.string.confirm_to_access_xiaomi_system_account));
                            // Uses request code 1 and AccountResultActivity; callback is not run
                            // on this path.
                            AccountResultActivity.startForResult(context, i, 1);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        private void addAccountFromActivity(boolean useSystem) {
            Activity activity = activityRef.get();
            if (activity != null) {
                realAddAccount(activity, callback, useSystem);
            }
        }
    }
}
