/*
 * Builds the app's home screen as tabbed fragments from the fetched configuration and runs startup
 * work around it. The static pendingTabs list is filled by preloadTabFragmentsIfNeeded, which can
 * run before this activity exists, and initTabs turns those entries into tabs in onCreate. A
 * global layout listener then selects the tab named by the "id" extra, and a handler runs service
 * initialization 8000 ms later. Login callbacks reload the page, and leaving needs two back
 * presses within 2 seconds.
 */
package com.xiaomi.jr;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.account.LoginCallback;
import com.xiaomi.jr.ad.AdDialogFragment;
import com.xiaomi.jr.ad.AdInfo;
import com.xiaomi.jr.ad.AdManager;
import com.xiaomi.jr.agreement.AgreementManager;
import com.xiaomi.jr.app.ChannelUtils;
import com.xiaomi.jr.app.Constants;
import com.xiaomi.jr.app.DialogHelper;
import com.xiaomi.jr.app.LinkUtils;
import com.xiaomi.jr.base.BaseFragment;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.AppUtils;
import com.xiaomi.jr.common.utils.DeviceUtils;
import com.xiaomi.jr.common.utils.ImageUrlUtils;
import com.xiaomi.jr.common.utils.Logger;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.configuration.Configuration;
import com.xiaomi.jr.configuration.ConfigurationManager;
import com.xiaomi.jr.deeplink.DeeplinkPolicy;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.flow.FlowFragment;
import com.xiaomi.jr.sdk.SdkInitializer;
import com.xiaomi.jr.stats.TimeRecorder;
import com.xiaomi.jr.ui.MenuHelper;
import com.xiaomi.jr.web.WebFragment;
import com.xiaomi.jr.web.core.WebInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Android Activity class for MiFinance application.
 */

public class MiFinanceActivity extends FragmentTabActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Delay in milliseconds before initAppServices runs; setupContent posts it and onDestroy
     * cancels it.
     */
    public static final int POST_CREATE_TIME = 8000;

    /**
     * Intent extra key holding the tab id to select; getTabIdFromIntent reads it on launch and on
     * each new intent.
     */
    public static final String ANCHOR_ID = "id";

    /**
     * Holds the most recent login callback; loginIfForced and handleConfigEntry each overwrite it
     * with a new one.
     */
    private LoginCallback loginListener;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the anonymous target
     * reachable until one of its callbacks clears it.
     */
    private Target adTarget;

    /**
     * Becomes true only when initTabs added at least one tab; onGlobalLayout and onNewIntent
     * branch on it.
     */
    private boolean tabsInitialized;
    /**
     * Static, so entries built before the activity starts survive until initTabs consumes them;
     * while it is non-empty, preloading is skipped.
     */
    private static List<TabEntry> pendingTabs = new ArrayList<>();

    private int backPressCount = 0;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tabs must exist before setupContent registers the layout listener, because that listener
        // only selects a tab once tabsInitialized is set.
        initTabs();
        setupContent();
        loginIfForced(getIntent());
    }

    /**
     * A link that needs a login while no screen of the app runs opens the home page with
     * "force_login" (DeeplinkRegistry); the login starts here, and home reloads after it.
     */
    private void loginIfForced(Intent intent) {
        AccountManager account = AccountManager.getInstance();
        // Starts a login only when the extra is true and no account is logged in; otherwise
        // nothing happens.
        if (intent.getBooleanExtra("force_login", false) && !account.isLoggedIn()) {
            loginListener = new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    MiFinanceActivity.this.reload();
                }
            };
            account.login(this, loginListener);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("TestPreload", "hasFocus: " + hasFocus + ", inRecord: " + TimeRecorder.isRecording("splash_to_startpage_v2"));
        // Ends the launch timing on the first focus gain while it is still recording, so later
        // focus changes do not end it again.
        if (hasFocus && TimeRecorder.isRecording("splash_to_startpage_v2")) {
            TimeRecorder.endRecord(getApplicationContext(), "splash_to_startpage_v2");
        }
    }

    private void setupContent() {
        WebInitializer.init(getApplicationContext());

        // Fire when layout stabled
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);

        loadAd();

        // do services initialization after a delay
        handler.postDelayed(delayedInitTask, POST_CREATE_TIME);

        String deviceId = DeviceUtils.getDeviceId(this);
        // A missing device id only shows an error dialog; setup has already continued, so the ad
        // load and delayed init still run.
        if (deviceId == null) {
            DialogHelper.showErrorDialog(this, getString(R.string.error_title), getString(R.string.get_device_id_error_prompt, AppUtils.getAppName(this)));
        }
    }

    @Override
    public void onGlobalLayout() {
        // select tab and scroll to the proper item
        if (tabsInitialized) {
            selectTabFromIntent(getIntent());
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private final Runnable delayedInitTask = () -> initAppServices();

    private void initAppServices() {
        final Context context = MiFinanceApp.getContext();
        // The delayed task can fire after the activity has finished, so services are only
        // initialized for a live activity.
        if (!ActivityChecker.isAlive(this)) {
            return;
        }
        if (!TextUtils.equals("google", ChannelUtils.getChannel(context))) {// 如果不是Google渠道，才加载以下SDK
            SdkInitializer.init(this, MiFinanceApp.getAppDelegate(), Constants.SDK_PARAMS);
        }

        AdManager.getInstance().init(context, Constants.AD_PARAMS, 0);

        ConfigurationManager.getInstance().fetch(this, null, 0L);

        AgreementManager.getInstance().update();

    }

    /**
     * Builds one TabEntry per configured tab from the intent's "from" extra, defaulting to
     * "local". The tab whose pageId equals defaultTabId is marked selected. With no configuration
     * or no tabs, it adds nothing.
     */
    public static void preloadTabFragmentsIfNeeded(Intent intent) {
        if (pendingTabs.size() > 0) {
            return;
        }

        Configuration configuration = ConfigurationManager.getInstance().getConfiguration();
        if (configuration != null && configuration.tabs != null) {

            String from = intent.getStringExtra("from");
            if (TextUtils.isEmpty(from)) {
                from = "local";
            }

            // build a tab entry for each configured page
            for (Configuration.ConfigEntry entry : configuration.tabs) {

                DeeplinkPolicy.Target target = DeeplinkUtils.buildTarget(entry.deeplink);

                // The source tag goes both into the page URL and into the fragment arguments.
                String url = LinkUtils.appendFrom(target.url, from);
                Bundle args = new Bundle();
                args.putString("url", url);
                args.putString("from", from);
                args.putString("title", entry.title);
                args.putString("pageId", entry.pageId);
                args.putBoolean("onResumeIntercepted", true);
                args.putString("features", entry.features);
                args.putBoolean("set_title_disabled", true);

                // Every entry whose pageId matches defaultTabId is marked selected, so duplicate
                // ids give more than one selected entry.
                boolean selected = TextUtils.equals(entry.pageId, configuration.defaultTabId);

                TabEntry tabEntry = new TabEntry();
                tabEntry.id = entry.pageId;
                tabEntry.selected = selected;
                tabEntry.title = entry.title;
                // page type 2 is a native flow page, anything else is a web page
                tabEntry.fragment = Fragment.instantiate(MiFinanceApp.getContext(), target.extras.getInt("page_type") == 2 ? FlowFragment.class.getName() : WebFragment.class.getName(), args);
                tabEntry.args = args;

                // Only the selected tab's fragment is prepared and refreshed here, so its content
                // starts loading before the tabs are attached; the other tabs wait until they are
                // shown.
                if (selected && tabEntry.fragment instanceof BaseFragment) {
                    tabEntry.fragment.setArguments(args);
                    BaseFragment fragment = ((BaseFragment) tabEntry.fragment);
                    fragment.prepare();
                    fragment.refresh();
                }

                pendingTabs.add(tabEntry);
            }
        }
    }

    private void initTabs() {
        if (tabsInitialized) {
            return;
        }

        Logger.d("TestConfig", "initUIComponents");

        preloadTabFragmentsIfNeeded(getIntent());

        // An empty list means no usable configuration, so tabsInitialized stays false, no menu
        // icon is added, and a later onNewIntent restarts the app.
        if (pendingTabs.size() > 0) {
            for (TabEntry pendingTab : pendingTabs) {
                addFragmentTab(pendingTab.id, pendingTab.selected, pendingTab.title, pendingTab.fragment, pendingTab.args);
            }

            // The fragments now belong to this activity, and clearing the list lets the next
            // preload call build fresh entries instead of returning early.
            pendingTabs.clear();
            MenuHelper.addMenuIcon(
                    this,
                    R.drawable.ic_menu_preference,
                    view -> onMenuClick(view));
            tabsInitialized = true;
        } else {
            Log.e("MiFinanceActivity", "Configuration has been broken!");
        }
    }

    private void onMenuClick(View view) {
        ConfigurationManager configuration = ConfigurationManager.getInstance();
        Configuration.ConfigEntry entry = configuration.getConfiguration().menuEntry;
        handleConfigEntry(entry);
    }

    private void loadAd() {
        AdManager.getInstance().loadDialogAd(getApplicationContext(), adInfo -> showAdDialog(adInfo));
    }

    private void showAdDialog(AdInfo adInfo) {
        // The dialog is shown only when the ad has an image URL, a target URL and an id; a missing
        // one drops the ad silently.
        if (adInfo == null || TextUtils.isEmpty(adInfo.getImageUrl()) || TextUtils.isEmpty(adInfo.getUrl()) || TextUtils.isEmpty(adInfo.getId())) {
            return;
        }

        final String id = adInfo.getId();
        final String url = adInfo.getUrl();
        final String imageUrl = ImageUrlUtils.build(adInfo.getImageUrl(), AdManager.getInstance().getImageSpec(this));

        // NetworkPolicy.OFFLINE makes Picasso read only from its cache, so the ad appears only if
        // its image was downloaded earlier.
        Picasso.get().load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).into(adTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A null bitmap or a finished activity skips the dialog and also leaves adTarget
                // set.
                if (bitmap == null || !ActivityChecker.isAlive(MiFinanceActivity.this)) {
                    return;
                }
                postForeground(() -> showAdDialog(id, url, imageUrl));
                adTarget = null;
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                adTarget = null;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }

            private void showAdDialog(String id, String url, String imageUrl) {
                Intent intent = getIntent();

                AdDialogFragment adDialogFragment = new AdDialogFragment();
                // add args to fragment
                Bundle args = new Bundle();
                args.putString("id", id);
                args.putString("url", url);
                args.putString("image_url", imageUrl);

                // A null launch intent leaves "from" and "source" out of the dialog arguments.
                if (intent != null) {
                    args.putString("from", intent.getStringExtra("from"));
                    args.putString("source", intent.getStringExtra("source"));
                }

                adDialogFragment.setArguments(args);

                // Tagged "ad_dialog" when handed to DialogManager.
                DialogManager.show(adDialogFragment, MiFinanceActivity.this, "ad_dialog");
            }
        });
    }


    private void handleConfigEntry(final Configuration.ConfigEntry entry) {
        if (entry == null) {
            return;
        }

        // When the entry needs a login and the user is logged out, the deeplink opens only after a
        // successful login, right after the page reloads; otherwise it opens at once.
        boolean requireLogin = entry.needLogin;
        AccountManager account = AccountManager.getInstance();
        if (requireLogin && !account.isLoggedIn()) {
            loginListener = new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    MiFinanceActivity.this.reload();
                    openConfigDeeplink(entry);
                }
            };

            account.login(this, loginListener);
        } else {
            openConfigDeeplink(entry);
        }
    }

    private void openConfigDeeplink(Configuration.ConfigEntry entry) {
        String deeplink = ConfigurationManager.getDeeplink(entry);
        // An entry without a deeplink does nothing.
        if (TextUtils.isEmpty(deeplink)) {
            return;
        }

        // The deeplink opens from the currently shown tab fragment.
        DeeplinkUtils.openDeeplink(getCurrentFragment(), null, deeplink);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("MiFinanceActivity", "onNewIntent extra:" + (intent != null && intent.getExtras() != null ? intent.getExtras().toString() : null));

        if (intent == null) {
            return;
        }

        // If tabs were never built, there is nothing to select, so the whole app is restarted
        // instead.
        if (!tabsInitialized) {
            MiFinanceApp.restart();
        } else {
            selectTabFromIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Cancels the pending service initialization and any pending back-press reset, so neither
        // runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each tab fragment is assumed to be a BaseFragment; with no current fragment, nothing is
        // refreshed.
        BaseFragment currentFragment = (BaseFragment) getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    @Override
    public boolean isHomePage() {
        return true;
    }

    @Override
    public void reload(Fragment sender) {
        BaseFragment fragment = (BaseFragment) sender;
        // A reload started by one tab reloads every other tab and leaves the sender as it is.
        reloadOtherFragments(fragment);
    }

    private void reloadOtherFragments(BaseFragment sender) {
        for (FragmentTabActivity.Tab tab : mTabs) {
            BaseFragment other = (BaseFragment) tab.fragment;
            if (other != sender) {
                other.reload();
            }
        }
    }

    private int getCurrentTabIndex() {
        return mViewPager.getCurrentItem();
    }

    private String getCurrentTabId() {
        final int currentTabIndex = getCurrentTabIndex();
        return mTabs.get(currentTabIndex).id;
    }

    /**
     * Maps a tab id to its position, falling back to the first tab. For tabs [home, loan, mine],
     * "mine" gives 2, while "card", an empty id or a null id give 0.
     */
    private int indexOfTab(String tabId) {
        if (TextUtils.isEmpty(tabId)) {
            return 0;
        }
        for (int i = 0; i < mTabs.size(); i++) {
            if (TextUtils.equals(tabId, mTabs.get(i).id)) {
                return i;
            }
        }

        return 0;
    }

    private void selectTabFromIntent(Intent intent) {
        String tabId = getTabIdFromIntent(intent);
        selectTab(indexOfTab(tabId), false);
    }

    private String getTabIdFromIntent(Intent intent) {
        String tabId = intent.getStringExtra(ANCHOR_ID);
        // Without the extra, the current tab's id is returned, so selecting it keeps the user
        // where they are.
        return tabId == null ? getCurrentTabId() : tabId;
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and posts a reset 2000 ms later. A second press before the
        // reset sees a count of 1 and exits the app. A second press 3 s later finds the count back
        // at 0 and only shows the toast again.
        if(backPressCount >= 1) {
            MiFinanceApp.exit();
        } else {
            backPressCount++;
            Utils.showToast(getApplicationContext(), getString(R.string.two_quit, AppUtils.getAppName(getApplicationContext())), 0);
            handler.postDelayed(() -> resetBackPressCount(), 2000);
        }
    }

    private void resetBackPressCount() {
        backPressCount = 0;
    }

}
