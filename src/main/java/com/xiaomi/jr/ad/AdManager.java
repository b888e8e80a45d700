package com.xiaomi.jr.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;
import com.xiaomi.jr.common.utils.ImageUrlUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.scaffold.config.BackendClient;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import java.util.Map;

/**
 * The home screen's dialog ad. init() fetches it from the backend (GET api/ad/{position}), keeps
 * it and puts its image in Picasso's cache; loadDialogAd() hands the kept ad over, so the dialog
 * shows an ad fetched on an earlier start, whose image is already cached.
 */
public class AdManager {

    /** Key in the init params: the ad position to fetch (the last part of api/ad/{position}). */
    public static final String PARAM_POSITION = "position";

    /** Receives the kept dialog ad, or null when there is none. */
    public interface DialogAdCallback {
        void onDialogAdLoaded(AdInfo adInfo);
    }

    private static final String PREFS_FILE = "ad";
    private static final String KEY_DIALOG_AD = "dialog_ad";
    /** Width of the ad image in the dialog (see layout/ad_dialog.xml). */
    private static final int DIALOG_IMAGE_WIDTH_DP = 280;

    private static final AdManager sInstance = new AdManager();

    private final Gson mGson = new Gson();
    private AdInfo mDialogAd;
    private boolean mKeptAdRead;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return sInstance;
    }

    /**
     * After {@code delayMs}, fetches the dialog ad of the position given in {@code params}
     * ({@link #PARAM_POSITION}). A complete ad is kept and its image fetched into Picasso's cache;
     * a 404 means there is no ad any more and drops the kept one; other failures keep it.
     */
    public void init(Context context, Map<String, String> params, int delayMs) {
        final Context appContext = context.getApplicationContext();
        String position = params.get(PARAM_POSITION);
        BackendClient.get(UrlConfig.DIALOG_AD_API + position, delayMs, (status, body) -> {
            if (status == 200) {
                AdInfo adInfo = parse(body);
                if (adInfo != null) {
                    keep(appContext, adInfo, body);
                    warmImageCache(appContext, adInfo);
                } else {
                    MifiLog.w("dialog ad is not complete: " + body);
                }
            } else if (status == 404) {
                keep(appContext, null, null);
            } else {
                MifiLog.w("dialog ad fetch failed, status " + status);
            }
        });
    }

    /** Hands the kept dialog ad (or null) to {@code callback}, right away. */
    public void loadDialogAd(Context context, DialogAdCallback callback) {
        Context appContext = context.getApplicationContext();
        picasso(appContext);
        callback.onDialogAdLoaded(getDialogAd(appContext));
    }

    /**
     * The image variant the dialog asks the image server for: its width in pixels, as "w{px}".
     */
    public String getImageSpec(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return "w" + Math.round(DIALOG_IMAGE_WIDTH_DP * density);
    }

    private synchronized AdInfo getDialogAd(Context context) {
        if (!mKeptAdRead) {
            mKeptAdRead = true;
            mDialogAd = parse(PrefsUtils.getString(context, PREFS_FILE, KEY_DIALOG_AD));
        }
        return mDialogAd;
    }

    private synchronized void keep(Context context, AdInfo adInfo, String json) {
        mKeptAdRead = true;
        mDialogAd = adInfo;
        if (adInfo != null) {
            PrefsUtils.putString(context, PREFS_FILE, KEY_DIALOG_AD, json);
        } else {
            PrefsUtils.remove(context, PREFS_FILE, KEY_DIALOG_AD);
        }
    }

    /** Fetches the image in the variant the dialog will load, so it is there offline. */
    private void warmImageCache(Context context, AdInfo adInfo) {
        String imageUrl = ImageUrlUtils.build(adInfo.getImageUrl(), getImageSpec(context));
        picasso(context).load(imageUrl).fetch();
    }

    private AdInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AdInfo adInfo = mGson.fromJson(json, AdInfo.class);
            return adInfo != null && adInfo.isComplete() ? adInfo : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Picasso's shared instance. Picasso sets it up from its own content provider; where that
     * provider is not declared, the instance is made here from the application context.
     */
    static Picasso picasso(Context context) {
        try {
            return Picasso.get();
        } catch (IllegalStateException notSetUp) {
            synchronized (AdManager.class) {
                try {
                    Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
                } catch (IllegalStateException alreadySet) {
                    // another caller set it first
                }
            }
            return Picasso.get();
        }
    }
}
