package com.xiaomi.jr.ciphersuite;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers (RSA/ECB/PKCS1Padding, Base64 ciphertext). Failures throw IllegalStateException,
 * or IllegalArgumentException for malformed Base64.
 */
public class CipherUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private CipherUtils() {
    }

    /** The RSA public key in a Base64 X.509 (SubjectPublicKeyInfo) text. */
    public static PublicKey decodeKey(String base64Key) {
        try {
            byte[] encoded = Base64.decode(base64Key, Base64.NO_WRAP);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("bad public key", e);
        }
    }

    /**
     * Wraps a session key (Base64 text, as made by CipherSessionKeys) for the holder of the
     * private key: the key's raw bytes are enciphered, not its text.
     */
    public static String keyCipher(PublicKey publicKey, String sessionKey) {
        return Base64.encodeToString(apply(Cipher.ENCRYPT_MODE, publicKey,
                Base64.decode(sessionKey, Base64.NO_WRAP)), Base64.NO_WRAP);
    }

    /** Base64 ciphertext of the UTF-8 text. */
    public static String encrypt(PublicKey publicKey, String clear) {
        return Base64.encodeToString(apply(Cipher.ENCRYPT_MODE, publicKey,
                clear.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** The text enciphered by {@link #encrypt(PublicKey, String)} with the matching public key. */
    public static String decrypt(PrivateKey privateKey, String encrypted) {
        return new String(apply(Cipher.DECRYPT_MODE, privateKey,
                Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] apply(int mode, Key key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("rsa " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt")
                    + " failed", e);
        }
    }
}
