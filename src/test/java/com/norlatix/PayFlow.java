package com.norlatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlatix.common.ui.CommonActivity;
import com.xiaomi.jr.Screen;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Drives the wallet SDK's pay pages as a pay channel does: a caller page calls the SDK, the SDK's
 * host activity shows its pages, and their result goes back to the caller.
 */
public final class PayFlow {
    private PayFlow() {}

    /** The backend stand-in, with the pay process the SDK starts first. */
    public static backend.BackendServer backend() throws java.io.IOException {
        backend.BackendServer backend = Screen.backend();
        backend.seed("api/process/start", "{\"processId\":\"p-1\"}");
        return backend;
    }

    /** A page of the app that starts a payment (the channels' caller). */
    public static Fragment caller() {
        FragmentActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "caller").commitNow();
        return fragment;
    }

    /** Starts the activity the app started last, as the system would. */
    public static Activity follow() {
        Intent intent = Screen.next();
        assertTrue("no activity started", intent != null);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /** Runs the main thread until the condition holds (server answers arrive on it). */
    public static void await(Activity activity, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            layout(activity);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2400);
    }

    /** The document the backend stand-in keeps at path, with the fields last posted to it. */
    public static String stored(String path) throws java.io.IOException {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + backend.BackendServer.DEFAULT_PORT + "/" + path);
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The page's result code and extras as its caller receives them. */
    public static Intent result(Activity activity) {
        return shadowOf(activity).getResultIntent();
    }

    public static int resultCode(Activity activity) {
        return shadowOf(activity).getResultCode();
    }
}
