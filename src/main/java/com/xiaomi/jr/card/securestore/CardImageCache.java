/*
 * Fetches card images by id, keeping the encrypted bytes from the backend in app-private files and
 * decrypting them with the caller's security key on every read. getCardImage tries the file cache
 * first and falls back to an HTTP GET, saving the still-encrypted response before decrypting it.
 * loadCardImageAsync runs the same path inside a background task and passes the result, possibly
 * null, to the callback. One OkHttpClient is created lazily and shared by all downloads.
 */
package com.xiaomi.jr.card.securestore;

import android.content.Context;

import com.xiaomi.jr.common.utils.AsyncTaskUtils;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.ResultCallback;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.ciphersuite.CipherSessionKeys;
import com.xiaomi.jr.http.ContextAuthenticator;
import com.xiaomi.jr.http.ContextCookieJar;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CardImageCache {
    // Images are documents on the backend, one path per image id.
    private static final String IMAGE_URL = UrlConfig.BASE_URL + "cf/app/credential/image/";
    /**
     * Built with the context of the first download and reused afterwards, so later contexts never
     * supply the authenticator or cookie jar.
     */
    private static OkHttpClient httpClient;
    private static String IMAGE_CACHE_DIR = "card_image_cache";
    private static String IMAGE_CACHE_KEY_PREFIX = "card_image_key_";

    public static void loadCardImageAsync(Context context, String imageId, String securityKey, ResultCallback<byte[]> callback) {
        AsyncTaskUtils.execute(() -> {
            byte[] image = getCardImage(context, imageId, securityKey);
            // The callback is invoked from inside the task, with null when both the cache and the
            // download fail.
            callback.onResult(image);
        });
    }

    private static void saveImageToCache(Context context, String imageId, byte[] data) {
        // Bytes are stored exactly as received, still encrypted, under a file named by the image
        // id.
        FileUtils.writeBytes(FileUtils.getFile(context, IMAGE_CACHE_DIR + File.separator + imageId), data);
    }

    public static byte[] getCardImage(Context context, String imageId, String securityKey) {
        byte[] cardImage;
        // A cached file whose decryption yields null falls through to a fresh download.
        if (hasCachedImage(context, imageId)) {
            cardImage = readImageFromCache(context, imageId, securityKey);
            if (cardImage != null)
                return cardImage;
        }

        cardImage = downloadImage(context, imageId);
        // A failed download returns null and leaves the cache as it was.
        if (cardImage == null)
            return null;

        // Caching happens before decryption, so a response that fails to decrypt is still stored
        // and is tried again on the next read.
        saveImageToCache(context, imageId, cardImage);

        return CipherSessionKeys.decrypt(cardImage, securityKey);
    }

    private static byte[] readImageFromCache(Context context, String imageId, String securityKey) {
        byte[] encrypted = FileUtils.readBytes(FileUtils.getFile(context, IMAGE_CACHE_DIR + File.separator + imageId));
        return CipherSessionKeys.decrypt(encrypted, securityKey);
    }

    private static byte[] downloadImage(Context context, String imageId) {
        OkHttpClient httpClient = getHttpClient(context);
        Response response = null;
        try {
            Request request = new Request.Builder()
                    .url(IMAGE_URL + imageId)
                    .get()
                    .build();

            response = httpClient.newCall(request).execute();

            // A non-success status or a missing body yields null, and so does any exception thrown
            // during the call.
            if (response != null && response.isSuccessful() && response.body() != null) {
                return response.body().bytes();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The response is closed on every path, including after its body bytes have been read.
            Utils.closeSafely(response);
        }

        return null;
    }

    private static boolean ensureCacheDir(Context context) {
        File cacheDir = new File(context.getFilesDir(), IMAGE_CACHE_DIR);
        if (!cacheDir.exists()) {
            return cacheDir.mkdirs();
        }

        return true;
    }

    private static boolean hasCachedImage(Context context, String imageId) {
        // Only existence is checked; whether the contents are usable is found out by decryption.
        File cachedImage = new File(context.getFilesDir(), IMAGE_CACHE_DIR + File.separator + imageId);
        return cachedImage.exists();
    }

    private static OkHttpClient getHttpClient(Context context) {
        // Double-checked locking: once the client exists, callers skip the lock.
        if (httpClient == null) {
            synchronized (CardImageCache.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .authenticator(new ContextAuthenticator(context))
                            .cookieJar(new ContextCookieJar(context))
                            .build();
                }
            }
        }

        return httpClient;
    }
}
