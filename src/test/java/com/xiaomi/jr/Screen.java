package com.xiaomi.jr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would and reads what its screen shows.
 */
public final class Screen {
    private static BackendServer sBackend;

    private Screen() {}

    /**
     * The backend stand-in on the port of the server_base_url setting, started once for all tests:
     * the app keeps its connections to it between tests, as a running app does.
     */
    public static synchronized BackendServer backend() throws IOException {
        if (sBackend == null) {
            sBackend = new BackendServer(BackendServer.DEFAULT_PORT);
            sBackend.start();
        }
        return sBackend;
    }

    /** Starts the activity of the intent and every activity it starts in turn; returns the one on top. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Activity top = null;
        for (int i = 0; intent != null && i < 10; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            if (!activity.isFinishing() || top == null) {
                top = activity;
            }
            intent = next();
        }
        return top;
    }

    /** The next activity the app started, with its component resolved; null when none. */
    public static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        return intent != null && intent.getComponent() != null ? intent : null;
    }

    /** The launcher's intent, as the home screen starts it. */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The lines the activity's window and its open dialogs show: title, texts, [buttons], web pages. */
    public static List<String> lines(Activity activity) {
        List<String> lines = new ArrayList<>();
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        lines.add("# " + activity.getClass().getSimpleName() + (title != null ? ": " + title : ""));
        collect(activity.getWindow().getDecorView(), lines);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                lines.add("## dialog");
                collect(dialog.getWindow().getDecorView(), lines);
            }
        }
        return lines;
    }

    public static String text(Activity activity) {
        return String.join("\n", lines(activity));
    }

    /** The first view of this type in the tree, or null. */
    public static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            lines.add("(web page " + ((WebView) view).getUrl() + ")");
        } else if (view instanceof CompoundButton) {
            lines.add("[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
        } else if (view instanceof Button) {
            lines.add("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }
}
