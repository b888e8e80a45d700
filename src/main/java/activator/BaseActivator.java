package activator;

/**
 * Base of a wallet SDK bundle's activator (named by the bundle's BuildConfig.BUNDLE_ACTIVATOR).
 * The bundles are compiled into the app, so it has nothing to start.
 */
public abstract class BaseActivator {
}
