/*
 * Passes connectivity changes on to registered listeners. On each broadcast, every receiver
 * instance, whether from the manifest or registered at run time, reads the current network info
 * and hands it to the listeners in one static list. Listeners are held through weak references, so
 * a listener whose referent has been collected is skipped rather than called.
 */
package com.xiaomi.jr.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.xiaomi.jr.common.utils.ListUtils;
import com.xiaomi.jr.common.utils.LocationUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStatusReceiver extends BroadcastReceiver {

    /**
     * Static so that all receiver instances share it. Copy-on-write iteration walks a snapshot, so
     * a listener may register or unregister during a notification without breaking the loop.
     */
    private static final CopyOnWriteArrayList<WeakReference<NetworkListener>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = LocationUtils.getNetworkInfo(context);
        notifyListeners(context, info);
    }

    /**
     * From API 24 the system no longer delivers the connectivity broadcast to the manifest's
     * receiver, so the Application's onCreate calls this once to register one at run time
     * (earlier versions keep using the manifest's).
     */
    public static void registerAtRuntime(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // a system broadcast still reaches a receiver that is not exported
            app.registerReceiver(new NetworkStatusReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new NetworkStatusReceiver(), filter);
        }
    }

    public static void register(Context context, NetworkListener listener, boolean notify) {
        ListUtils.add(listeners, listener);
        // With notify set, the listener is called at once, on the caller's thread, with the
        // current network info rather than waiting for the next broadcast.
        if (notify) {
            NetworkInfo networkInfo = LocationUtils.getNetworkInfo(context);
            listener.onNetworkChanged(context, networkInfo);
        }

    }

    public static void unregister(NetworkListener listener) {
        ListUtils.remove(listeners, listener);
    }

    private void notifyListeners(Context context, NetworkInfo info) {
        for (WeakReference<NetworkListener> listener : listeners) {
            NetworkListener l = listener.get();
            if (l != null) {
                l.onNetworkChanged(context, info);
            }
        }
    }

    public interface NetworkListener {
        void onNetworkChanged(Context context, NetworkInfo info);
    }
}
