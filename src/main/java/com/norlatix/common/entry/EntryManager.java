package com.norlatix.common.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norlatix.common.R;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.deeplink.DeeplinkConstants;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the wallet's entries by id. An id is served by the entry registered for it ({@link IEntry}
 * or {@link LocalEntry}) when that entry is available; otherwise by the web address given with it;
 * an id with neither reports that the service is unavailable.
 */
public class EntryManager {
    private static final String TAG = "EntryManager";

    /**
     * The entry classes of the app, as the {@code @EntryPoint} / {@code @EntryDefinition}
     * annotations register them. Loaded by name, so a class left out of the build is only missing
     * from the registry.
     */
    private static final String[] ENTRY_CLASSES = {
            "com.norlatix.identity.entry.FaceVerifyEntry",
            "com.norlatix.identity.entry.IdentityStatusEntry",
            "com.norlatix.identity.entry.VerifyIdentityEntry",
            "com.norlatix.identity.entry.PartnerIdentityVerifyEntry",
            "com.norlatix.wallet.UCashierLocalEntry",
            "com.norlatix.counter.entry.ChoosePayMethodEntry",
            "com.norlatix.counter.entry.CounterWrapperEntry",
    };

    private static final EntryManager sInstance = new EntryManager();

    // entry id -> IEntry or LocalEntry; loaded on first use
    private Map<String, Object> mEntries;

    private EntryManager() {
    }

    public static EntryManager getInstance() {
        return sInstance;
    }

    /** Same as {@link #getInstance()}, the name the host's settings use. */
    public static EntryManager get() {
        return sInstance;
    }

    /** Entry data of an entry link ({@code …?id=<entry id>&…}), or null when it has no id. */
    public static EntryData buildEntryData(Context context, Uri uri) {
        if (uri == null || !uri.isHierarchical()
                || TextUtils.isEmpty(uri.getQueryParameter(EntryParser.KEY_ID))) {
            return null;
        }
        return EntryParser.fromUri(uri, EntryUtils.getType(context, uri));
    }

    /** Opens the entry of {@code entryData}; {@code extras} (may be null) go with its arguments. */
    public void enter(Activity activity, EntryData entryData, Bundle extras, int requestCode) {
        Bundle args = entryData.toBundle();
        if (extras != null) {
            args.putAll(extras);
        }
        open(activity, entryData.getId(), entryData.getUrl(), args, requestCode);
    }

    /** Same as {@link #enter(Activity, EntryData, Bundle, int)}. */
    public void enterEntry(Activity activity, EntryData entryData, Bundle extras, int requestCode) {
        enter(activity, entryData, extras, requestCode);
    }

    /** Opens entry {@code id}; {@code url} is its web address, given to the entry as "url". */
    public void enter(String id, Activity activity, String url, Bundle bundle, int requestCode) {
        open(activity, id, url, withUrl(bundle, url), requestCode);
    }

    public void enter(String id, Fragment fragment, Bundle bundle, int requestCode) {
        open(fragment, id, null, bundle != null ? new Bundle(bundle) : new Bundle(), requestCode);
    }

    public void startEntry(String id, Activity activity, Bundle bundle, int requestCode) {
        open(activity, id, null, bundle != null ? new Bundle(bundle) : new Bundle(), requestCode);
    }

    /** Opens entry {@code id}, or its web address {@code url} when no entry serves it. */
    public void enterUrl(String id, Fragment fragment, String url, Bundle bundle, int requestCode) {
        open(fragment, id, url, withUrl(bundle, url), requestCode);
    }

    /** Same as {@link #enterUrl}. */
    public void enterForResult(String id, Fragment fragment, String url, Bundle bundle, int requestCode) {
        enterUrl(id, fragment, url, bundle, requestCode);
    }

    /** Same as {@link #enterUrl}. */
    public void enterWithUrl(String id, Fragment fragment, String url, Bundle bundle, int requestCode) {
        enterUrl(id, fragment, url, bundle, requestCode);
    }

    private static Bundle withUrl(Bundle bundle, String url) {
        Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
        if (!TextUtils.isEmpty(url) && !args.containsKey(EntryParser.KEY_URL)) {
            args.putString(EntryParser.KEY_URL, url);
        }
        return args;
    }

    /**
     * Opens entry {@code id} (may be null) from {@code origin} (an Activity or Fragment): its entry
     * when registered and available, else the web address, else an "unavailable" message.
     */
    private void open(Object origin, String id, String url, Bundle args, int requestCode) {
        Context context = com.xiaomi.jr.deeplink.Utils.toContext(origin);
        if (context == null) {
            MifiLog.w(TAG + ": no context to enter " + id);
            return;
        }
        Object entry = findEntry(context, id);
        Caller caller = new Caller(origin, context);
        if (entry instanceof IEntry) {
            MifiLog.d(TAG + ": enter " + id);
            ((IEntry) entry).enterForResult(caller, args, requestCode);
        } else if (entry instanceof LocalEntry) {
            MifiLog.d(TAG + ": enter local " + id);
            ((LocalEntry) entry).enterForResult(caller, args, requestCode);
        } else if (!TextUtils.isEmpty(url)) {
            MifiLog.d(TAG + ": enter " + id + " as web page " + url);
            Bundle extras = new Bundle(args);
            if (requestCode >= 0) {
                extras.putInt(DeeplinkConstants.KEY_REQUEST_CODE, requestCode);
            }
            DeeplinkUtils.openDeeplink(origin, args.getString("title"), url, null, extras);
        } else {
            MifiLog.w(TAG + ": entry unavailable: " + id);
            Utils.showToast(context, R.string.norlatix_entry_unavailable, Toast.LENGTH_SHORT);
        }
    }

    /** Whether an entry is registered for {@code id}, available or not. */
    boolean isRegistered(String id) {
        return id != null && entries().containsKey(id);
    }

    /** The entry registered for {@code id} when it is available now, else null. */
    Object findEntry(Context context, String id) {
        Object entry = id != null ? entries().get(id) : null;
        if (entry instanceof IEntry) {
            return ((IEntry) entry).available(context) ? entry : null;
        }
        if (entry instanceof LocalEntry) {
            return ((LocalEntry) entry).available(context) ? entry : null;
        }
        return null;
    }

    private synchronized Map<String, Object> entries() {
        if (mEntries == null) {
            Map<String, Object> entries = new HashMap<>();
            for (String className : ENTRY_CLASSES) {
                try {
                    Object entry = Class.forName(className).getDeclaredConstructor().newInstance();
                    if (entry instanceof IEntry) {
                        entries.put(((IEntry) entry).getId(), entry);
                    } else if (entry instanceof LocalEntry) {
                        entries.put(((LocalEntry) entry).getId(), entry);
                    }
                } catch (ReflectiveOperationException | LinkageError e) {
                    MifiLog.w(TAG + ": entry class not loaded: " + className + " " + e);
                }
            }
            mEntries = entries;
        }
        return mEntries;
    }

    /** The caller an entry starts its pages from: an Activity or a Fragment. */
    private static class Caller implements IEntry.Starter, LocalEntry.EntryContext {
        private final Object mOrigin;
        private final Context mContext;

        Caller(Object origin, Context context) {
            mOrigin = origin;
            mContext = context;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            DeeplinkUtils.startActivityForResult(mOrigin, intent, requestCode);
        }

        @Override
        public void startForResult(Intent intent, int requestCode) {
            DeeplinkUtils.startActivityForResult(mOrigin, intent, requestCode);
        }
    }
}
