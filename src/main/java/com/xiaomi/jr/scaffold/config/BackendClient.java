package com.xiaomi.jr.scaffold.config;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GETs from the backend off the main thread and answers on the main thread. A path without a
 * scheme is taken under {@link UrlConfig#BASE_URL}; a full URL is used as it is.
 */
public class BackendClient {

    /** Status passed to {@link Callback#onResult} when no answer came (network or I/O error). */
    public static final int NO_RESPONSE = -1;

    public interface Callback {
        /**
         * Runs on the main thread with the HTTP status and the body (null when none came).
         */
        void onResult(int status, String body);
    }

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "backend-client");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private BackendClient() {
    }

    /**
     * GETs {@code path} after {@code delayMs} (counted on the main thread's clock) and hands the
     * answer to {@code callback} on the main thread; callback may be null.
     */
    public static void get(String path, long delayMs, Callback callback) {
        Runnable request = () -> sExecutor.execute(() -> {
            int status = NO_RESPONSE;
            String body = null;
            try (Response response = sClient.newCall(new Request.Builder().url(toUrl(path)).build()).execute()) {
                status = response.code();
                ResponseBody responseBody = response.body();
                body = responseBody != null ? responseBody.string() : null;
            } catch (IOException | IllegalArgumentException e) {
                MifiLog.w("GET " + path + " failed: " + e);
            }
            final int finalStatus = status;
            final String finalBody = body;
            if (callback != null) {
                sMainHandler.post(() -> callback.onResult(finalStatus, finalBody));
            }
        });
        if (delayMs > 0) {
            sMainHandler.postDelayed(request, delayMs);
        } else {
            request.run();
        }
    }

    /** {@code path} as a full URL: unchanged when it has a scheme, else under BASE_URL. */
    public static String toUrl(String path) {
        if (!TextUtils.isEmpty(Uri.parse(path).getScheme())) {
            return path;
        }
        return UrlConfig.BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
    }
}
