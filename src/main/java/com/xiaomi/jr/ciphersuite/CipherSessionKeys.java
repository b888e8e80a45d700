package com.xiaomi.jr.ciphersuite;

import android.util.Base64;

import com.xiaomi.jr.common.utils.MifiLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric session cipher for card data: AES-256 in GCM mode. A key is 32 random bytes carried
 * as Base64 text. Each ciphertext is a fresh 12-byte IV followed by the GCM output (tag
 * included); strings are enciphered as UTF-8 and carried as Base64. Null input, a malformed key
 * or ciphertext, or a wrong key gives null.
 */
public class CipherSessionKeys {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int KEY_BYTES = 32;
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    private CipherSessionKeys() {
    }

    /** A fresh random key, Base64 text. */
    public static String generateKey() {
        byte[] key = new byte[KEY_BYTES];
        RANDOM.nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /** Base64 ciphertext of the UTF-8 text, or null. */
    public static String encrypt(String plainText, String key) {
        if (plainText == null) {
            return null;
        }
        byte[] encrypted = encrypt(plainText.getBytes(StandardCharsets.UTF_8), key);
        return encrypted != null ? Base64.encodeToString(encrypted, Base64.NO_WRAP) : null;
    }

    /** The text enciphered by {@link #encrypt(String, String)}, or null. */
    public static String decrypt(String cipherText, String key) {
        if (cipherText == null) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.decode(cipherText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            MifiLog.w("session decrypt: not base64");
            return null;
        }
        byte[] plain = decrypt(data, key);
        return plain != null ? new String(plain, StandardCharsets.UTF_8) : null;
    }

    /** IV followed by the enciphered bytes, or null. */
    public static byte[] encrypt(byte[] data, String key) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = new byte[IV_BYTES + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_BYTES);
            System.arraycopy(sealed, 0, out, IV_BYTES, sealed.length);
            return out;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            MifiLog.e("session encrypt failed", e);
            return null;
        }
    }

    /** The bytes enciphered by {@link #encrypt(byte[], String)}, or null. */
    public static byte[] decrypt(byte[] data, String key) {
        if (data == null || data.length <= IV_BYTES) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_BYTES));
            return cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            MifiLog.e("session decrypt failed", e);
            return null;
        }
    }

    /** Throws IllegalArgumentException for a null or malformed key. */
    private static SecretKeySpec toKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("no key");
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}
