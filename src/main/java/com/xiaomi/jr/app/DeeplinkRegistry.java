/*
 * Builds the app's deeplink routing table at startup. init registers exact-url routes keyed by
 * normalized urls, pattern routes keyed by matcher objects, and a table mapping old urls to their
 * replacements. It then installs a url translator, a preprocessing step that swaps the custom
 * scheme for http or https and rewrites urls when UrlPolicy asks, and a fallback builder that
 * opens any other link in LinkableActivity. Each route builder returns either an ActivityTarget
 * naming the screen to start, or a CustomTarget whose handler later receives the caller and an
 * intent carrying the url. Several handlers require a logged-in account; when there is none they
 * start a login and resume through a listener they keep until the result arrives.
 */
package com.xiaomi.jr.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norlatix.common.entry.EntryData;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.common.entry.EntryUtils;
import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.account.AccountLogin;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.account.LoginListenerAdapter;
import com.xiaomi.jr.app.settings.SettingsActivity;
import com.xiaomi.jr.app.visitor.VisitorDescActivity;
import com.xiaomi.jr.base.PersonalizedSettingsHost;
import com.xiaomi.jr.card.display.preview.CardPreviewActivity;
import com.xiaomi.jr.card.display.preview.PreviewData;
import com.xiaomi.jr.card.list.CardFolderListActivity;
import com.xiaomi.jr.common.CommonConfig;
import com.xiaomi.jr.common.EventDispatcher;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.Filter;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.UrlBuilder;
import com.xiaomi.jr.common.utils.UrlHelper;
import com.xiaomi.jr.common.utils.UserNameProvider;
import com.xiaomi.jr.deeplink.CustomDeeplinkHandler;
import com.xiaomi.jr.deeplink.DeeplinkConfig;
import com.xiaomi.jr.deeplink.DeeplinkPolicy;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.deeplink.Utils;
import com.xiaomi.jr.qrcodescanner.ScanResultHandler;
import com.xiaomi.jr.scaffold.ActivityStack;
import com.xiaomi.jr.scaffold.LinkProject;
import com.xiaomi.jr.scaffold.LinkableActivity;
import com.xiaomi.jr.scaffold.app.MiFiAppController;
import com.xiaomi.jr.scaffold.app.MiFiAppLifecycle;
import com.xiaomi.jr.scaffold.url.AppLinkMatcher;
import com.xiaomi.jr.scaffold.url.UrlConfig;
import com.xiaomi.jr.scaffold.url.UrlPolicy;
import com.xiaomi.jr.sensorsdata.SensorsTracker;
import com.xiaomi.jr.ui.activity.ActivityHelper;
import com.xiaomi.jr.web.WebUrlChecker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeeplinkRegistry {
    /**
     * Holds http in debug builds and https otherwise. The preprocessing step in init puts it in
     * place of the custom app scheme, so debug builds map such links onto plain http.
     */
    private static final String defaultScheme;

    static {
        defaultScheme = CommonConfig.DEBUG ? "http" : "https";
    }

    /**
     * Fills one map from normalized url to route builder and hands it to DeeplinkConfig in a
     * single call at the end, so only entries put before that call are registered. Each handler
     * and processor is created once here and shared by every target its builder returns.
     */
    private static void registerMainRoutes(final Context context) {
        Map<String, DeeplinkConfig.RouteBuilder> deeplinkMap = new HashMap<>();
        DeeplinkPolicy.TargetProcessor settingsTargetProcessor = new DeeplinkPolicy.TargetProcessor() {
            @Override
            public void process(Object origin, String deeplink, DeeplinkPolicy.ActivityTarget target) {
                // Runs whenever the settings route resolves. It records a page view under the
                // localized settings title and the settings screen's class name.
                SensorsTracker.get().trackPage(context.getString(R.string.more_settings),
                        SettingsActivity.class.getCanonicalName());
            }
        };
        // Keys are stored in UrlHelper.toNormal form, which is the same form
        // DeeplinkUrlTranslator.toNormal produces.
        deeplinkMap.put(UrlHelper.toNormal(UrlConfig.SETTINGS),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String deeplink) {
                        return new DeeplinkPolicy.ActivityTarget(SettingsActivity.class, settingsTargetProcessor,
                                null, null);
                    }
                });
        // Adds the card-folder route to the same map before the map is registered.
        registerCardRoute(deeplinkMap, context);
        deeplinkMap.put(UrlHelper.toNormal(UrlConfig.VISITOR_DESC),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String deeplink) {
                        return new DeeplinkPolicy.ActivityTarget(VisitorDescActivity.class, null, null, null);
                    }
                });
        deeplinkMap.put(UrlHelper.toNormal(com.xiaomi.jr.app.url.AppUrlConfig.MIFINANCE),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String deeplink) {
                        return new DeeplinkPolicy.ActivityTarget(MiFinanceActivity.class, null, null, null);
                    }
                });
        // Decides how the home screen is launched, based on the current activity stack. The choice
        // is passed on as intent flags in the target's extras.
        DeeplinkPolicy.TargetProcessor mifiMainTargetProcessor = new DeeplinkPolicy.TargetProcessor() {
            @Override
            public void process(Object origin, String deeplink, DeeplinkPolicy.ActivityTarget target) {
                MiFinanceActivity miFinanceActivity = null;
                // Takes the first MiFinanceActivity the stack returns; any later instance is not
                // looked at.
                for (Activity activity : ActivityStack.get().getActivities()) {
                    if (activity instanceof MiFinanceActivity) {
                        miFinanceActivity = (MiFinanceActivity) activity;
                        break;
                    }
                }
                // A stale instance is finished and treated as absent, so the flags below start a
                // fresh task instead of reusing it.
                if (miFinanceActivity != null && miFinanceActivity.isStale()) {
                    miFinanceActivity.finish();
                    miFinanceActivity = null;
                }
                // reuse a running instance, otherwise start in a fresh task
                int flags = miFinanceActivity != null
                        ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                // With a live instance the flags are NEW_TASK|CLEAR_TOP (0x10000000|0x04000000 =
                // 0x14000000), which brings that instance forward and drops the activities above
                // it. With no instance they are NEW_TASK|CLEAR_TASK (0x10008000), which clears the
                // task first.
                target.extras.putInt("__mifi_intent_flags", flags);
            }
        };
        deeplinkMap.put(UrlHelper.toNormal(UrlConfig.HOME),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String deeplink) {
                        return new DeeplinkPolicy.ActivityTarget(MiFinanceActivity.class, mifiMainTargetProcessor,
                                null, null);
                    }
                });
        CustomDeeplinkHandler.Handler finishHandler = new CustomDeeplinkHandler.Handler() {
            @Override
            public void handle(Object origin, Intent intent) {
                // Posts event 112 only for a logged-in account; when logged out, the route does
                // nothing.
                if (AccountManager.get().isLoggedIn()) {
                    EventDispatcher.post(112);
                }
            }
        };
        deeplinkMap.put(UrlHelper.toNormal(com.xiaomi.jr.app.url.AppUrlConfig.FINISH),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String url) {
                        return new DeeplinkPolicy.CustomTarget(finishHandler, url, null);
                    }
                });
        CustomDeeplinkHandler.Handler launchSubAppDeeplinkHandler = new CustomDeeplinkHandler.Handler() {
            @Override
            public void handle(Object origin, Intent intent) {
                // The intent's url extra holds the full deeplink. Its userName parameter is passed
                // on as the mini-program id.
                String url = intent.getStringExtra("url");
                String appId = UrlBuilder.getParameter(url, "userName");
                String path = UrlBuilder.getParameter(url, "path");
                String type = UrlBuilder.getParameter(url, "type");
                // A missing type becomes 0; for example, type=2 gives typeCode 2.
                int typeCode = type != null ? Integer.parseInt(type) : 0;
                com.xiaomi.jr.feature.weixin.WeixinMiniProgram.launch(Utils.toContext(origin), appId, path,
                        typeCode);
            }
        };
        deeplinkMap.put(UrlHelper.toNormal(UrlConfig.WEIXIN_MINI_PROGRAM),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String deeplink) {
                        return new DeeplinkPolicy.CustomTarget(launchSubAppDeeplinkHandler, deeplink, null);
                    }
                });
        CustomDeeplinkHandler.Handler miBiCenterDeeplinkHandler = new CustomDeeplinkHandler.Handler() {
            @Override
            public void handle(Object origin, Intent intent) {
                try {
                    // Asks for a screen in another package, named by a fixed action and package in
                    // the intent URI. If parsing or starting it throws, the catch opens the same
                    // center's web page inside LinkableActivity with a localized title.
                    Intent miBiCenter = Intent.parseUri(
                            "intent:#Intent;action=com.xiaomi.action.VIEW_MILI_CENTER;package=com.xiaomi.payment;end",
                            Intent.URI_INTENT_SCHEME);
                    DeeplinkUtils.startActivity(origin, miBiCenter);
                } catch (Exception e) {
                    // the web page itself: the link would come back to this route
                    DeeplinkUtils.startActivity(origin, new Intent(context, LinkableActivity.class)
                            .putExtra("url", "https://wallet-center.example/")
                            .putExtra("title", context.getString(R.string.mibi_center)));
                }
            }
        };
        // The route key is the web url that the fallback opens, so a link to that page is tried
        // against the native screen first.
        deeplinkMap.put(UrlHelper.toNormal("https://wallet-center.example/"),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String deeplink) {
                        return new DeeplinkPolicy.CustomTarget(miBiCenterDeeplinkHandler, deeplink, null);
                    }
                });
        CustomDeeplinkHandler.Handler reloginHandler = new CustomDeeplinkHandler.Handler() {
            // Kept between calls, so a second login request made while one is pending reuses the
            // same listener. It is cleared once the result arrives, which lets the next logged-out
            // call build a new one.
            private AccountLogin.Listener loginListener;

            @Override
            public void handle(Object origin, Intent intent) {
                String url = intent.getStringExtra("url");
                // There are three cases. If _relogin=true and an account is signed in, app state
                // is cleared and the app restarts. If no account is signed in, a login starts. If
                // an account is signed in without _relogin, nothing changes.
                if (UrlBuilder.getBooleanParameter(url, "_relogin", false) &&
                        AccountManager.get().isLoggedIn()) {
                    MiFiAppController.get().clearAndRestart();
                    return;
                }
                if (!AccountManager.get().isLoggedIn()) {
                    if (loginListener == null) {
                        loginListener = new LoginListenerAdapter() {
                            @Override
                            public void onLoginResult(boolean success) {
                                if (success) {
                                    // After a successful login, the first live
                                    // PersonalizedSettingsHost in the stack is told to refresh. A
                                    // failed login only clears the listener.
                                    Activity activity = ActivityStack.get().find(
                                            current -> current instanceof PersonalizedSettingsHost);
                                    if (ActivityChecker.isAlive(activity)) {
                                        PersonalizedSettingsHost host = (PersonalizedSettingsHost) activity;
                                        host.refresh(null);
                                    }
                                }
                                loginListener = null;
                            }
                        };
                    }

                    // log in on a non-entry activity, or open the home page to force a login
                    Activity activity = ActivityStack.get().find(
                            current -> !(current instanceof BaseEntryActivity));
                    if (activity != null) {
                        ActivityHelper.run(activity,
                                current -> AccountManager.get().login(activity, loginListener), true);
                    } else {
                        // The force_login flag travels as an extra of the home deeplink. The
                        // application context is used because no activity is available to start
                        // from.
                        Bundle b = new Bundle();
                        b.putBoolean("force_login", true);
                        DeeplinkUtils.openDeeplink(MiFiAppLifecycle.get().getApplication(), null, UrlConfig.HOME,
                                null, b);
                    }
                }
            }
        };
        // One bundle is built here and passed to every target the login route builds, so all of
        // them share the same pending flag object.
        Bundle reloginExtras = new Bundle();
        reloginExtras.putBoolean("pending", true);
        deeplinkMap.put(UrlHelper.toNormal(com.xiaomi.jr.app.url.AppUrlConfig.LOGIN),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String deeplink) {
                        return new DeeplinkPolicy.CustomTarget(reloginHandler, deeplink, reloginExtras);
                    }
                });
        DeeplinkConfig.addSimpleRouteBuilders(deeplinkMap);
    }

    /**
     * Maps old urls to current ones. Each tab url becomes the home url with an id query naming the
     * tab; for example, UrlConfig.FUND turns into UrlConfig.HOME + "?id=fund".
     */
    private static void registerDeprecatedRoutes() {
        Map<String, String> deprecatedDeeplinkTable = new HashMap<>();
        deprecatedDeeplinkTable.put("mifi://home",
                UrlConfig.HOME);
        deprecatedDeeplinkTable.put(UrlConfig.MINE,
                UrlConfig.HOME + "?id=mine");
        deprecatedDeeplinkTable.put(UrlConfig.FUND,
                UrlConfig.HOME + "?id=fund");
        deprecatedDeeplinkTable.put(UrlConfig.LOAN,
                UrlConfig.HOME + "?id=loan");
        deprecatedDeeplinkTable.put(UrlConfig.INSURANCE,
                UrlConfig.HOME + "?id=insurance");
        DeeplinkConfig.addDeprecatedDeeplinkTable(deprecatedDeeplinkTable);
    }

    /**
     * Registers all route maps first, then installs the translator, the preprocessing step and the
     * fallback builder, each once through a DeeplinkConfig setter.
     */
    public static void init(final Context context) {
        registerMainRoutes(context);
        registerWebRoutes(context);
        registerDeprecatedRoutes();
        DeeplinkConfig.setUrlTranslator(new DeeplinkUrlTranslator());
        DeeplinkConfig.setDeeplinkProcessor(new DeeplinkConfig.DeeplinkProcessor() {
            @Override
            public String process(Object origin, String deeplink) {
                // Only a url whose scheme equals LinkProject.SCHEME_MIFI is changed. replaceFirst
                // swaps the first occurrence, which is the scheme itself, for defaultScheme, so
                // the rest of the url stays as written.
                if (TextUtils.equals(Uri.parse(deeplink).getScheme(), LinkProject.SCHEME_MIFI)) {
                    deeplink = deeplink.replaceFirst(LinkProject.SCHEME_MIFI, defaultScheme);
                }
                // Rewriting runs after the scheme swap, so UrlPolicy sees the http or https form.
                if (UrlPolicy.needsRewrite(deeplink)) {
                    deeplink = UrlBuilder.rewrite(deeplink);
                }
                return deeplink;
            }
        });
        DeeplinkConfig.setDefaultRouteBuilder(new DeeplinkConfig.RouteBuilder() {
            @NonNull
            @Override
            public DeeplinkPolicy.Target build(String deeplink) {
                // A deeplink left unmatched by the registered routes opens as a web page in
                // LinkableActivity, with page_type 1 in its extras.
                Bundle extras = new Bundle();
                extras.putInt("page_type", 1);
                return new DeeplinkPolicy.ActivityTarget(LinkableActivity.class, null, deeplink,
                        extras);
            }
        });
    }

    /**
     * Delegates both conversions to UrlHelper, the same helpers this class uses to build its route
     * keys and matchers.
     */
    static class DeeplinkUrlTranslator implements DeeplinkConfig.UrlTranslator {
        @Override
        public String toNormal(String url) {
            return UrlHelper.toNormal(url);
        }

        @Override
        public String toEnv(String url) {
            return UrlHelper.toEnv(url);
        }
    }

    /**
     * Pattern routes are keyed by matcher objects. The anonymous matchers keep Object's identity
     * equals and hashCode, so every put adds a distinct entry. The map is handed to DeeplinkConfig
     * twice: first with the app-link and redirect matchers, and again after the checkout matcher
     * and, when enabled, the transit matcher are added.
     */
    private static void registerWebRoutes(final Context context) {
        Map<DeeplinkPolicy.DeeplinkMatcher, DeeplinkConfig.RouteBuilder> deeplinkMap = new HashMap<>();
        CustomDeeplinkHandler.Handler autoMatchAppHandler = new CustomDeeplinkHandler.Handler() {
            @Override
            public void handle(Object origin, Intent intent) {
                String url = intent.getStringExtra("url");
                // Passes the intent's url and fallback extras to openExternalUrl unchanged.
                DeeplinkUtils.openExternalUrl(origin, url,
                        intent.getStringExtra("fallback"));
            }
        };
        deeplinkMap.put(new DeeplinkPolicy.DeeplinkMatcher() {
            @Override
            public boolean match(Context context, String url) {
                // Any url that AppLinkMatcher treats as an app link goes to the handler above.
                return AppLinkMatcher.isAppLink(url);
            }
        }, new DeeplinkConfig.RouteBuilder() {
            @NonNull
            @Override
            public DeeplinkPolicy.Target build(String deeplink) {
                return new DeeplinkPolicy.CustomTarget(autoMatchAppHandler, null, null);
            }
        });
        CustomDeeplinkHandler.Handler redirectHandler = new CustomDeeplinkHandler.Handler() {
            @Override
            public void handle(Object origin, Intent intent) {
                String webUrl = intent.getStringExtra("url");
                String webUrlRedirect = UrlBuilder.getParameter(webUrl, "url");
                String from = UrlBuilder.getParameter(webUrl, "from");
                String redirectUrl = UrlBuilder.appendParameter(webUrlRedirect, "from", from);
                // A url rejected by WebUrlChecker is shown in a short toast and is not opened.
                if (!WebUrlChecker.isTrusted(redirectUrl)) {
                    com.xiaomi.jr.common.utils.Utils.showToast(Utils.toContext(origin),
                            "Untrusted redirect url: " + redirectUrl, Toast.LENGTH_SHORT);
                    return;
                }
                DeeplinkUtils.openDeeplink(origin, intent.getStringExtra("title"), redirectUrl);
            }
        };
        deeplinkMap.put(new DeeplinkPolicy.DeeplinkMatcher() {
            @Override
            public boolean match(Context context, String url) {
                // The url is converted with UrlHelper.toEnv before the prefix test against
                // UrlConfig.REDIRECT.
                return UrlHelper.toEnv(url).startsWith(UrlConfig.REDIRECT);
            }
        }, new DeeplinkConfig.RouteBuilder() {
            @NonNull
            @Override
            public DeeplinkPolicy.Target build(String deeplink) {
                return new DeeplinkPolicy.CustomTarget(redirectHandler, null, null);
            }
        });
        DeeplinkConfig.addPatternRouteBuilders(deeplinkMap);
        CustomDeeplinkHandler.Handler norlatixEntryHandler = new CustomDeeplinkHandler.Handler() {
            @Override
            public void handle(Object origin, Intent intent) {
                try {
                    Context context = Utils.toContext(origin);
                    String url = intent.getStringExtra("url");
                    // EntryManager turns the url into entry data. A null result means the url
                    // could not be mapped; it is logged as an error and nothing opens.
                    EntryData entryData = EntryManager.buildEntryData(context, Uri.parse(url));
                    if (entryData != null) {
                        // The request code extra defaults to 0 when the caller set none.
                        int requestCode = intent.getIntExtra("__mifi_request_code", 0);
                        Activity activity = null;
                        // Only an Activity, or a Fragment attached to one, can enter. Any other
                        // caller type, or a fragment whose getActivity returns null, goes to the
                        // warning below.
                        if (origin instanceof Activity) {
                            activity = (Activity) origin;
                        } else if (origin instanceof Fragment) {
                            activity = ((Fragment) origin).getActivity();
                        }
                        if (activity != null) {
                            EntryManager.getInstance().enter(activity, entryData, null, requestCode);
                        } else {
                            String msg = "Not support caller type " + origin.getClass();
                            String[] options = new String[0];
                            // The log call goes through MifiLogAspect's around advice. A JoinPoint
                            // is built from the static part set up at the end of the class, and
                            // the closure's run forwards the message and options to logWarning.
                            JoinPoint jp = Factory.makeJP(unsupportedCallerJoinPoint, null, null, msg, options);
                            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                                    new MifiLogUnsupportedCallerClosure(new Object[]{msg, options, jp})
                                            .linkClosureAndJoinPoint(0));
                        }
                    } else {
                        String msg = "failed to build norlatix entry data for " + url;
                        String[] options = new String[0];
                        // Follows the same path as the warning above, but MifiLogFailureClosure
                        // forwards to logError.
                        JoinPoint jp = Factory.makeJP(failedEntryJoinPoint, null, null, msg, options);
                        MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                                new MifiLogFailureClosure(new Object[]{msg, options, jp})
                                        .linkClosureAndJoinPoint(0));
                    }
                } catch (Throwable t) {
                    // Any throwable, checked ones included, leaves handle unchanged through
                    // rethrow, even though handle declares none.
                    throw rethrow(t);
                }
            }
        };
        deeplinkMap.put(new DeeplinkPolicy.DeeplinkMatcher() {
            @Override
            public boolean match(Context context, String url) {
                boolean matched = false;
                // Both prefixes are tested on the normalized url. A match also needs EntryUtils to
                // classify the link as something other than a WEB entry, so web-type checkout
                // links fall through to other routes.
                if (UrlHelper.toNormal(url).startsWith("https://checkout.example")
                        || UrlHelper.toNormal(url).startsWith("http://staging.checkout.example")) {
                    matched = EntryUtils.getType(context, Uri.parse(url))
                            != EntryData.Type.WEB;
                }
                return matched;
            }
        }, new DeeplinkConfig.RouteBuilder() {
            @NonNull
            @Override
            public DeeplinkPolicy.Target build(String deeplink) {
                return new DeeplinkPolicy.CustomTarget(norlatixEntryHandler, deeplink, null);
            }
        });
        // This check, made when init runs, fixes whether the transit route is registered at all.
        if (UserNameProvider.isEnabled(context)) {
            CustomDeeplinkHandler.Handler norlatixTransitEntryHandler = new CustomDeeplinkHandler.Handler() {
                // Caches the result of ScanResultHandler.isSupported after the first call, so
                // support is probed once per handler.
                private Boolean canHandleLocally;

                @Override
                public void handle(Object origin, Intent intent) {
                    Context context = Utils.toContext(origin);
                    // Without a context neither branch can run, so the call returns and does
                    // nothing.
                    if (context == null) {
                        return;
                    }
                    String url = intent.getStringExtra("url");
                    if (canHandleLocally == null) {
                        canHandleLocally = ScanResultHandler.isSupported(Utils.toContext(origin));
                    }
                    if (canHandleLocally) {
                        ScanResultHandler.handle(context, url);
                    } else {
                        // When local handling is unsupported, the url goes out as a web page
                        // intent with page_type 1, the same extra the default route sets.
                        Intent webIntent = new Intent();
                        webIntent.putExtra("url", url);
                        webIntent.putExtra("page_type", 1);
                        DeeplinkUtils.startActivity(origin, webIntent);
                    }
                }
            };
            deeplinkMap.put(new DeeplinkPolicy.DeeplinkMatcher() {
                @Override
                public boolean match(Context context, String url) {
                    // Tested on the raw url, not its normalized form, unlike the checkout matcher.
                    return url.startsWith("https://transit.example/");
                }
            }, new DeeplinkConfig.RouteBuilder() {
                @NonNull
                @Override
                public DeeplinkPolicy.Target build(String deeplink) {
                    return new DeeplinkPolicy.CustomTarget(norlatixTransitEntryHandler, null, null);
                }
            });
        }
        DeeplinkConfig.addPatternRouteBuilders(deeplinkMap);
    }

    /**
     * Opens a stored card's preview when the url carries all four query values, and the card
     * folder list otherwise. It records a page view for whichever screen it picks.
     */
    public static void openCardPreview(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        String cardId = "";
        String certificateType = "";
        String imageIdList = "";
        String encryptedSecretKey = "";
        // Any exception while parsing leaves the empty defaults, which send the user to the folder
        // list.
        try {
            Uri uri = Uri.parse(url);
            cardId = uri.getQueryParameter("cardId");
            certificateType = uri.getQueryParameter("certificateType");
            imageIdList = uri.getQueryParameter("imageIdList");
            encryptedSecretKey = uri.getQueryParameter("encryptedSecretKey");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent jumpIntent;
        boolean isCardPreview = true;
        // getQueryParameter returns null for an absent key, and TextUtils.isEmpty treats null and
        // "" alike. A missing or blank value for any of the four therefore picks the list.
        if (cardId == null
                || TextUtils.isEmpty(cardId)
                || TextUtils.isEmpty(certificateType)
                || TextUtils.isEmpty(imageIdList)
                || TextUtils.isEmpty(encryptedSecretKey)) {
            isCardPreview = false;
            jumpIntent = new Intent(context, CardFolderListActivity.class);
        } else {
            // For example, imageIdList "front,11,back,22" splits into four parts and keeps "11"
            // and "22", each paired with the same encrypted key.
            String[] imageIdListSet = imageIdList.split(",");
            ArrayList<PreviewData.PreviewImage> imageList = new ArrayList<>();
            // "name,imageId" pairs: the ids sit at the odd positions, as CardDisplayActivity reads them
            for (int i = 0; i < imageIdListSet.length; ++i) {
                if (i % 2 != 0) {
                    PreviewData.PreviewImage image = new PreviewData.PreviewImage(imageIdListSet[i],
                            encryptedSecretKey);
                    imageList.add(image);
                }
            }
            // isFront is true only for the exact type "id_card"; any other type gives false.
            boolean isFront = certificateType.compareTo("id_card") == 0;
            PreviewData past = new PreviewData(isFront, "", imageList);
            jumpIntent = new Intent(context, CardPreviewActivity.class);
            jumpIntent.putExtra("data", past);
        }
        // The preview is tracked under a fixed name, and the list under its localized title.
        String actionName = isCardPreview ? "Card_folder_Preview"
                : context.getString(R.string.card_folder);
        Class<?> actionActivity = isCardPreview ? CardPreviewActivity.class
                : CardFolderListActivity.class;
        SensorsTracker.get().trackPage(actionName, actionActivity.getCanonicalName());
        // Started from the context captured at registration, not from the deeplink's caller.
        DeeplinkUtils.startActivity(context, jumpIntent);
    }

    /**
     * Adds the card-folder route. It calls openCardPreview directly when logged in, and only after
     * a successful login otherwise.
     */
    private static void registerCardRoute(Map<String, DeeplinkConfig.RouteBuilder> deeplinkMap,
                                          final Context context) {
        CustomDeeplinkHandler.Handler cardFolderCustomHandler =
                new CustomDeeplinkHandler.Handler() {
                    // Kept while a login is pending. The listener captures the intent of the call
                    // that created it, so a second call during the same login reuses it and the
                    // preview opens for the first intent.
                    private AccountLogin.Listener loginListener;
                    @Override
                    public void handle(Object origin, Intent intent) {
                        if (!AccountManager.get().isLoggedIn()) {
                            if (loginListener == null) {
                                loginListener = new LoginListenerAdapter() {
                                    @Override
                                    public void onLoginResult(boolean success) {
                                        if (success) {
                                            // A failed login opens nothing and only clears the
                                            // listener.
                                            openCardPreview(context, intent);
                                        }
                                        loginListener = null;
                                    }
                                };
                            }
                            // if no MiFi activity, then start it to trigger login process
                            Activity miFiActivity =
                                    ActivityStack.get().find((Filter) null);
                            if (miFiActivity != null) {
                                ActivityHelper.run(miFiActivity,
                                        current -> AccountManager.get().login(miFiActivity, loginListener), true);
                            } else {
                                Bundle b = new Bundle();
                                b.putBoolean("force_login", true);
                                DeeplinkUtils.openDeeplink(MiFiAppLifecycle.get().getApplication(), null,
                                        UrlConfig.HOME, null, b);
                            }
                        } else {
                            openCardPreview(context, intent);
                        }
                    }
                };
        // One shared bundle marks every card-folder target with pending=true.
        Bundle baseExtras = new Bundle();
        baseExtras.putBoolean("pending", true);
        deeplinkMap.put(
                UrlHelper.toNormal(UrlConfig.CARD_FOLDER),
                new DeeplinkConfig.RouteBuilder() {
                    @NonNull
                    @Override
                    public DeeplinkPolicy.Target build(String url) {
                        return new DeeplinkPolicy.CustomTarget(cardFolderCustomHandler, url, baseExtras);
                    }
                });
    }

    /**
     * Called from MifiLogFailureClosure.run; passes the message and options to MifiLog.e.
     */
    static final void logError(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.e(message, options);
    }

    /**
     * Called from MifiLogUnsupportedCallerClosure.run; passes the message and options to
     * MifiLog.w.
     */
    static final void logWarning(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Static descriptions of the two MifiLog call sites. They are built once in the static block
     * below and passed to makeJP in the entry handler's error and warning paths.
     */
    private static JoinPoint.StaticPart failedEntryJoinPoint;
    private static JoinPoint.StaticPart unsupportedCallerJoinPoint;
    static {
        // Runs during class initialization, before any static method of the class, so both static
        // parts exist before init registers the handlers that read them.
        Factory factory = new Factory("MiFiDeeplinkConfig.java", DeeplinkRegistry.class);
        failedEntryJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("89",
                "", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 380);
        unsupportedCallerJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("89",
                "", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 394);
    }
}
