package com.xiaomi.jr.deeplink;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The route table of the deeplink router. {@link DeeplinkUtils} resolves a deeplink in this order:
 * processor, deprecated table, simple routes (exact url), pattern routes, default route.
 */
public class DeeplinkConfig {

    /** Builds the target for a deeplink that a route matched. */
    public interface RouteBuilder {
        @NonNull
        DeeplinkPolicy.Target build(String url);
    }

    /** Maps a url between its normal form (used to match routes) and the current environment's form. */
    public interface UrlTranslator {
        String toNormal(String url);

        String toEnv(String url);
    }

    /** Rewrites a deeplink before it is resolved. */
    public interface DeeplinkProcessor {
        String process(Object origin, String url);
    }

    static final Map<String, RouteBuilder> sSimpleRouteBuilders = new HashMap<>();
    // kept in registration order; adding the same matcher again replaces its builder
    static final Map<DeeplinkPolicy.DeeplinkMatcher, RouteBuilder> sPatternRouteBuilders = new LinkedHashMap<>();
    static final Map<String, String> sDeprecatedDeeplinkTable = new HashMap<>();
    static UrlTranslator sUrlTranslator;
    static DeeplinkProcessor sDeeplinkProcessor;
    static RouteBuilder sDefaultRouteBuilder;

    private DeeplinkConfig() {
    }

    /** Routes matched by the url (without query and fragment, in normal form) exactly. */
    public static synchronized void addSimpleRouteBuilders(Map<String, RouteBuilder> routeBuilders) {
        sSimpleRouteBuilders.putAll(routeBuilders);
    }

    /** Routes tried in registration order when no simple route matches. */
    public static synchronized void addPatternRouteBuilders(
            Map<DeeplinkPolicy.DeeplinkMatcher, RouteBuilder> routeBuilders) {
        sPatternRouteBuilders.putAll(routeBuilders);
    }

    /** Old deeplink → its replacement deeplink. */
    public static synchronized void addDeprecatedDeeplinkTable(Map<String, String> table) {
        sDeprecatedDeeplinkTable.putAll(table);
    }

    public static void setUrlTranslator(UrlTranslator translator) {
        sUrlTranslator = translator;
    }

    public static void setDeeplinkProcessor(DeeplinkProcessor processor) {
        sDeeplinkProcessor = processor;
    }

    /** The route for a deeplink no other route matches. */
    public static void setDefaultRouteBuilder(RouteBuilder builder) {
        sDefaultRouteBuilder = builder;
    }
}
