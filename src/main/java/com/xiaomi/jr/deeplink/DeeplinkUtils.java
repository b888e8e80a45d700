package com.xiaomi.jr.deeplink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * Opens deeplinks through the routes of {@link DeeplinkConfig}, and starts activities for an
 * origin that may be an Activity, a Fragment (androidx or framework) or any Context.
 */
public class DeeplinkUtils {

    private static final String TAG = "DeeplinkUtils";

    // application context seen last; used when no origin (or a detached one) is given
    private static Context sAppContext;
    private static Handler sMainHandler;

    private DeeplinkUtils() {
    }

    public static boolean openDeeplink(Object origin, String title, String url) {
        return openDeeplink(origin, title, url, null, null);
    }

    /**
     * Opens {@code url}. {@code options} is the activity options Bundle for startActivity (may be
     * null); {@code extras} are added to the target's extras and win over them (may be null).
     * Returns false when nothing could be opened.
     */
    public static boolean openDeeplink(Object origin, String title, String url, Bundle options, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        origin = resolveOrigin(origin);
        DeeplinkPolicy.Target target = buildTarget(origin, url);
        if (target == null) {
            Log.w(TAG, "no route for " + url);
            return false;
        }
        if (extras != null) {
            target.extras.putAll(extras);
        }
        final Object finalOrigin = origin;
        Runnable open = () -> openTarget(finalOrigin, title, url, target, options);
        if (target.extras.getBoolean(DeeplinkPolicy.KEY_PENDING, false)) {
            mainHandler().post(open);
        } else {
            open.run();
        }
        return true;
    }

    /** Resolves {@code url} to its target without opening it. Null when no route (not even a default) exists. */
    public static DeeplinkPolicy.Target buildTarget(String url) {
        return buildTarget(sAppContext, url);
    }

    public static void startActivity(Object origin, Class<?> activityClass) {
        Context context = Utils.toContext(resolveOrigin(origin));
        if (context == null) {
            Log.w(TAG, "no context to start " + activityClass);
            return;
        }
        startActivity(origin, new Intent(context, activityClass));
    }

    /**
     * Starts {@code intent} from {@code origin}. A component-less Intent whose extra
     * {@code page_type} is 1 opens its {@code url} extra through the default (web) route.
     * ActivityNotFoundException reaches the caller.
     */
    public static void startActivity(Object origin, Intent intent) {
        launch(resolveOrigin(origin), intent, -1, null);
    }

    /** As {@link #startActivity(Object, Intent)}, for a result when the origin is an Activity or Fragment. */
    public static void startActivityForResult(Object origin, Intent intent, int requestCode) {
        launch(resolveOrigin(origin), intent, requestCode, null);
    }

    public static boolean openExternalUrl(Object origin, String url) {
        return openExternalUrl(origin, url, null);
    }

    /**
     * Opens {@code url} in another app (ACTION_VIEW). When no app takes it, opens
     * {@code fallback} as a deeplink, if given. Returns whether something was opened.
     */
    public static boolean openExternalUrl(Object origin, String url, String fallback) {
        origin = resolveOrigin(origin);
        Context context = Utils.toContext(origin);
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                launch(origin, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), -1, null);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no app for " + url);
            }
        }
        if (!TextUtils.isEmpty(fallback)) {
            return openDeeplink(origin, null, fallback);
        }
        return false;
    }

    // ---- resolution ----

    static DeeplinkPolicy.Target buildTarget(Object origin, String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return null;
        }
        // deprecated deeplinks may use a scheme the processor rewrites, so look before and after it
        String url = deeplink;
        String replacement = deprecatedReplacement(url);
        url = process(origin, replacement != null ? replacement : url);
        if (replacement == null) {
            replacement = deprecatedReplacement(url);
            if (replacement != null) {
                url = process(origin, replacement);
            }
        }
        url = toEnv(url);

        DeeplinkConfig.RouteBuilder builder = findRouteBuilder(origin, url);
        if (builder == null) {
            return null;
        }
        DeeplinkPolicy.Target target = builder.build(url);
        if (target != null && target.url == null) {
            target.url = url;
        }
        // a page_type in the link itself (2: a native flow page) overrides the route's
        String pageType = target != null && Uri.parse(url).isHierarchical()
                ? Uri.parse(url).getQueryParameter(DeeplinkPolicy.KEY_PAGE_TYPE) : null;
        if (pageType != null && TextUtils.isDigitsOnly(pageType) && !pageType.isEmpty()) {
            target.extras.putInt(DeeplinkPolicy.KEY_PAGE_TYPE, Integer.parseInt(pageType));
        }
        return target;
    }

    private static DeeplinkConfig.RouteBuilder findRouteBuilder(Object origin, String url) {
        synchronized (DeeplinkConfig.class) {
            String normal = toNormal(url);
            DeeplinkConfig.RouteBuilder builder = DeeplinkConfig.sSimpleRouteBuilders.get(normal);
            if (builder == null) {
                builder = DeeplinkConfig.sSimpleRouteBuilders.get(toNormal(stripQuery(url)));
            }
            if (builder != null) {
                return builder;
            }
            Context context = Utils.toContext(origin);
            for (Map.Entry<DeeplinkPolicy.DeeplinkMatcher, DeeplinkConfig.RouteBuilder> entry
                    : DeeplinkConfig.sPatternRouteBuilders.entrySet()) {
                if (entry.getKey().match(context, url)) {
                    return entry.getValue();
                }
            }
        }
        return DeeplinkConfig.sDefaultRouteBuilder;
    }

    /**
     * The replacement of a deprecated deeplink, or null. An entry matches the url itself, or the
     * url without its query; then the url's query is carried over to the replacement.
     */
    private static String deprecatedReplacement(String url) {
        synchronized (DeeplinkConfig.class) {
            if (DeeplinkConfig.sDeprecatedDeeplinkTable.isEmpty()) {
                return null;
            }
            String normal = toNormal(url);
            String base = toNormal(stripQuery(url));
            String baseMatch = null;
            for (Map.Entry<String, String> entry : DeeplinkConfig.sDeprecatedDeeplinkTable.entrySet()) {
                String key = toNormal(entry.getKey());
                if (TextUtils.equals(key, normal)) {
                    return entry.getValue();
                }
                if (baseMatch == null && TextUtils.equals(key, base)) {
                    baseMatch = entry.getValue();
                }
            }
            if (baseMatch == null) {
                return null;
            }
            String query = Uri.parse(url).getEncodedQuery();
            if (TextUtils.isEmpty(query)) {
                return baseMatch;
            }
            return baseMatch + (baseMatch.contains("?") ? "&" : "?") + query;
        }
    }

    private static String process(Object origin, String url) {
        DeeplinkConfig.DeeplinkProcessor processor = DeeplinkConfig.sDeeplinkProcessor;
        return processor != null ? processor.process(origin, url) : url;
    }

    private static String toNormal(String url) {
        DeeplinkConfig.UrlTranslator translator = DeeplinkConfig.sUrlTranslator;
        return translator != null ? translator.toNormal(url) : url;
    }

    private static String toEnv(String url) {
        DeeplinkConfig.UrlTranslator translator = DeeplinkConfig.sUrlTranslator;
        return translator != null ? translator.toEnv(url) : url;
    }

    private static String stripQuery(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    // ---- opening ----

    private static void openTarget(Object origin, String title, String deeplink,
                                   DeeplinkPolicy.Target target, Bundle options) {
        if (target instanceof DeeplinkPolicy.CustomTarget) {
            CustomDeeplinkHandler.handle(origin, title, (DeeplinkPolicy.CustomTarget) target);
            return;
        }
        Context context = Utils.toContext(origin);
        if (context == null) {
            Log.w(TAG, "no context to open " + deeplink);
            return;
        }
        Intent intent = new Intent();
        if (target instanceof DeeplinkPolicy.ActivityTarget) {
            DeeplinkPolicy.ActivityTarget activityTarget = (DeeplinkPolicy.ActivityTarget) target;
            if (activityTarget.processor != null) {
                activityTarget.processor.process(origin, deeplink, activityTarget);
            }
            intent.setClass(context, activityTarget.activityClass);
        }
        // a plain target stays component-less: launch() sends it to the web route if page_type is 1
        // the url's query parameters come along as String extras (e.g. HOME?id=mine selects a tab);
        // the target's extras win over them
        intent.putExtras(queryParameters(target.url));
        intent.putExtras(target.extras);
        intent.putExtra(DeeplinkConstants.KEY_URL, target.url);
        if (title != null) {
            intent.putExtra(DeeplinkConstants.KEY_TITLE, title);
        }
        int flags = target.extras.getInt(DeeplinkConstants.KEY_INTENT_FLAGS, 0);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        int requestCode = target.extras.getInt(DeeplinkConstants.KEY_REQUEST_CODE, -1);
        launch(origin, intent, requestCode, options);
    }

    private static Bundle queryParameters(String url) {
        Bundle parameters = new Bundle();
        if (url == null) {
            return parameters;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                parameters.putString(name, uri.getQueryParameter(name));
            }
        }
        return parameters;
    }

    /** Starts {@code intent} from the origin; for a result when requestCode >= 0 and the origin can take one. */
    private static void launch(Object origin, Intent intent, int requestCode, Bundle options) {
        Context context = Utils.toContext(origin);
        if (context == null) {
            Log.w(TAG, "no context to start " + intent);
            return;
        }
        if (intent.getComponent() == null && intent.getPackage() == null && intent.getAction() == null) {
            if (intent.getIntExtra(DeeplinkPolicy.KEY_PAGE_TYPE, 0) != DeeplinkPolicy.PAGE_TYPE_WEB
                    || !toDefaultRoute(origin, context, intent)) {
                Log.w(TAG, "nothing to start for " + intent);
                return;
            }
        }
        if (origin instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) origin;
            if (fragment.isAdded()) {
                if (requestCode >= 0) {
                    fragment.startActivityForResult(intent, requestCode, options);
                } else {
                    fragment.startActivity(intent, options);
                }
                return;
            }
        } else if (origin instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) origin;
            if (fragment.isAdded()) {
                if (requestCode >= 0) {
                    fragment.startActivityForResult(intent, requestCode, options);
                } else {
                    fragment.startActivity(intent, options);
                }
                return;
            }
        }
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
        }
    }

    /** Points a component-less Intent at the default route's activity, with that route's extras under its own. */
    private static boolean toDefaultRoute(Object origin, Context context, Intent intent) {
        DeeplinkConfig.RouteBuilder builder = DeeplinkConfig.sDefaultRouteBuilder;
        String url = intent.getStringExtra(DeeplinkConstants.KEY_URL);
        if (builder == null || url == null) {
            return false;
        }
        DeeplinkPolicy.Target target = builder.build(url);
        if (!(target instanceof DeeplinkPolicy.ActivityTarget)) {
            return false;
        }
        DeeplinkPolicy.ActivityTarget activityTarget = (DeeplinkPolicy.ActivityTarget) target;
        if (activityTarget.processor != null) {
            activityTarget.processor.process(origin, url, activityTarget);
        }
        Bundle extras = new Bundle(activityTarget.extras);
        if (intent.getExtras() != null) {
            extras.putAll(intent.getExtras());
        }
        intent.replaceExtras(extras);
        intent.setClass(context, activityTarget.activityClass);
        return true;
    }

    // ---- origin ----

    /** The origin to act for: {@code origin}, or the application context when it has no context. */
    private static Object resolveOrigin(Object origin) {
        Context context = Utils.toContext(origin);
        if (context != null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
            return origin;
        }
        return sAppContext != null ? sAppContext : origin;
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
