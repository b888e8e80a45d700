/*
 * Stores strings in a preferences file and bitmaps as files, both encrypted with one secret key,
 * which KeyStoreUtil wraps and saves in the same preferences. init must succeed first: until then
 * every read returns null or false and every write does nothing. Strings go into the safe_store
 * preferences under their key. Images go into the safe_store_blob folder under the app's files
 * directory, one file per key.
 */
package com.xiaomi.jr.card.securestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.xiaomi.jr.ciphersuite.CipherSessionKeys;
import com.xiaomi.jr.common.utils.BitmapUtils;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PrefsUtils;

import java.io.File;

public class SafeStore {
    /**
     * Application context, set by init and used by every later read and write.
     */
    private static Context appContext;

    private static boolean initialized = false;

    /**
     * Plain secret key, generated or unwrapped in init; if it is null, the store stays
     * uninitialized.
     */
    private static String secretKey;
    private static String storeName = "safe_store";
    private static String blobDirName = "safe_store_blob";
    /**
     * Preferences entry holding the wrapped secret key, kept in the same file as the stored
     * values.
     */
    private static String encKeyName = "__en_key";

    /**
     * Gets the value based on the key from Safe store.
     *
     * @param key the key of the requested value.
     * @return Corresponding value in String.
     */
    public static String getValue(String key) {
        if (!initialized) {
            return null;
        }
        String value = PrefsUtils.getString(appContext, storeName, key);
        if (!TextUtils.isEmpty(value)) {
            return CipherSessionKeys.decrypt(value, secretKey);
        }
        return null;
    }

    public static boolean init(Context context) {
        // A second call returns false and changes nothing, even if the first call succeeded.
        if (initialized) {
            return false;
        }
        appContext = context.getApplicationContext();
        KeyStoreUtil.getInstance().setContext(appContext);
        String encKey = PrefsUtils.getString(context, storeName, encKeyName);
        // On first run a key is generated and only its KeyStoreUtil-encrypted form is saved; later
        // runs unwrap that saved form.
        if (TextUtils.isEmpty(encKey)) {
            secretKey = CipherSessionKeys.generateKey();
            String encryptedKey = KeyStoreUtil.getInstance().encrypt(secretKey);
            PrefsUtils.putString(context, storeName, encKeyName, encryptedKey);
        } else {
            secretKey = KeyStoreUtil.getInstance().decrypt(encKey);
        }
        boolean dirInit = true;
        File blobDir = new File(context.getFilesDir(), blobDirName);
        if (!blobDir.exists()) {
            dirInit = blobDir.mkdirs();
        }
        // Both a key and an existing blob folder are needed for the store to count as initialized.
        initialized = (secretKey != null) && dirInit;
        MifiLog.i("init keystore success: " + initialized);
        return initialized;
    }

    public static boolean hasBlob(String key) {
        if (!initialized) {
            return false;
        }
        File file = new File(appContext.getFilesDir(), blobDirName + File.separator + key);
        return file.exists();
    }

    public static boolean putValue(String key, String value) {
        if (!initialized) {
            return false;
        }
        String storeValue = CipherSessionKeys.encrypt(value, secretKey);
        PrefsUtils.putString(appContext, storeName, key, storeValue);
        return true;
    }

    public static boolean removeValue(String key) {
        if (!initialized) {
            return false;
        }
        return PrefsUtils.remove(appContext, storeName, key);
    }

    public static boolean saveBitmap(String key, Bitmap bitmap) {
        if (!initialized) {
            return false;
        }
        // A recycled bitmap is rejected with false before any encoding is attempted.
        if (bitmap.isRecycled()) {
            MifiLog.d("bitmap is recycled");
            return false;
        }
        byte[] data = BitmapUtils.toBytes(bitmap);
        byte[] encryptedData = CipherSessionKeys.encrypt(data, secretKey);
        // Returns FileUtils.writeBytes's result for the file named key under the blob folder,
        // replacing whatever that file held.
        return FileUtils.writeBytes(FileUtils.getFile(appContext, blobDirName + File.separator + key), encryptedData);
    }

    public static Bitmap loadBitmap(String key, BitmapFactory.Options opts) {
        if (!initialized) {
            return null;
        }
        byte[] data = FileUtils.readBytes(FileUtils.getFile(appContext, blobDirName + File.separator + key));
        // A missing file or a failed decryption gives null; otherwise the bytes are decoded using
        // opts.
        if (data != null) {
            byte[] bitmapBytes = CipherSessionKeys.decrypt(data, secretKey);
            return bitmapBytes != null ? BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, opts) : null;
        }
        return null;
    }
}
