/*
 * Builds session-key material for credential traffic. createKeyInfo generates a fresh key with
 * CipherSessionKeys, encrypts it under the build-dependent public key through CipherUtils,
 * registers the pair with CredentialService and returns it. A shared Gson instance is also
 * exposed.
 */
package com.xiaomi.jr.card.credential;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.xiaomi.jr.common.CommonConfig;

public class CredentialCrypto {
    // Public key for encrypting the generated key; debug builds use their own key.
    private static final String publicKey = (CommonConfig.isDebug ? "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyCue8sh4Nmm74KoLUlatLMzfFPMdnLzX3I7uVlFT2924M7SVeEH0LWg7dmAAO4tVExBra0ZuZ/jeoXklG7sZgwVh/FrZIc71196FSEaVyPGGk4jdHz0OmJR7ec5/TPKrhkKY9HOypN+rrZe8vqVp/McqvkvptnREpRf9ARpSw0wIDAQAB" : "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCypyVkh9DKe4gs2uUbXRGLBVoDZOkRQlEXv0mu087JIz7ASfxKJ0ngX8tZH0QIhOZffiDr7qYO7DHL7+JYB9dB/umE8G+8zC5oRLymg5zj68FX4XJmyoecLiOn0EDJm9oEOcVlrs7s92AUQw2EI5ORHW2M4Hags5BEW2EqnyZ/zQIDAQAB");
    /**
     * One Gson instance is shared by all callers.
     */
    public static final Gson gson = new Gson();

    /**
     * Holds one key pair: key is the generated session key, and encryptedKey is that key after
     * encryption under publicKey.
     */
    public static class EncryptedKey {
        public String encryptedKey;
        public String key;
    }

    public static EncryptedKey createKeyInfo() {
        String generateKey = com.xiaomi.jr.ciphersuite.CipherSessionKeys.generateKey();
        // The public-key string is decoded first, and the decoded key then encrypts the freshly
        // generated session key.
        String keyCipher = com.xiaomi.jr.ciphersuite.CipherUtils.keyCipher(com.xiaomi.jr.ciphersuite.CipherUtils.decodeKey(publicKey), generateKey);
        EncryptedKey encryptedKey = new EncryptedKey();
        encryptedKey.key = generateKey;
        encryptedKey.encryptedKey = keyCipher;
        // The pair is handed to CredentialService before it is returned, so the service holds the
        // same key that the caller gets.
        CredentialService.keepSessionKey(encryptedKey);
        return encryptedKey;
    }

    public static byte[] decryptBytes(String str, String str2) {
        return null;
    }

    public static byte[] encodeBytes(byte[] bArr, String str) {
        return null;
    }

    public static byte[] encodeString(String str, String str2) {
        return null;
    }

    public static byte[] encodeBitmap(Bitmap bitmap, String str) {
        return null;
    }

    public static String wrapValue(String str, String str2) {
        return str;
    }
}
