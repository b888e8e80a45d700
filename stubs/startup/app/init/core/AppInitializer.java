/*
 * Stand-in for the wallet SDK's start-up initializer (outside code, not on a registry). The SDK
 * registers no start-up tasks in this app, so init only records the Application once.
 */
package startup.app.init.core;

import android.app.Application;

public final class AppInitializer {
    private static Application sApplication;

    private AppInitializer() {}

    public static synchronized void init(Application application) {
        if (sApplication == null) {
            sApplication = application;
        }
    }
}
