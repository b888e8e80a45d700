package com.xiaomi.jr;

import keystore.AndroidKeyStoreProvider;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Gives every Robolectric test, and the start command, the device's keystore: Robolectric calls
 * this (listed in META-INF/services) before it creates the Application, for each test.
 */
public class DeviceKeyStore implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
    }
}
