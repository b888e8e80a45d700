/*
 * Wraps an RSA key pair held in the Android Keystore under one fixed alias to encrypt and decrypt
 * strings. Each encrypt or decrypt call holds a class-wide lock while it loads the keystore if
 * needed and creates the key pair if the alias is missing. It then uses the certificate's public
 * key or the private key through CipherUtils; failures are logged and return null. Below API 23,
 * key creation uses the older KeyPairGeneratorSpec, which needs the context given to setContext.
 * Deleting the fixed alias makes the next call generate a new pair, so strings encrypted earlier
 * can no longer be decrypted.
 */
package com.xiaomi.jr.card.securestore;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.ciphersuite.CipherUtils;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public class KeyStoreUtil {
    private static final String KEY_STORE_ALIAS = "mifi-keystore";
    /**
     * Created eagerly, so every caller shares one keystore handle and one context.
     */
    private static final KeyStoreUtil INSTANCE = new KeyStoreUtil();

    /**
     * Loaded lazily by ensureKeyStoreLoaded and replaced by deleteKey; the public methods touch it
     * only under the KeyStoreUtil.class lock.
     */
    private KeyStore keyStore;
    /**
     * Read only on the pre-API-23 branch of createKey.
     */
    private Context context;

    private KeyStoreUtil() {

    }

    public static KeyStoreUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Create a pair of self-signed X.509 certificate suitable for use with KeyStore by the
     * Android Keystore provider.
     * <p>
     * The new certificate is injected into the private key entry in the Keystore.
     */
    @SuppressWarnings("deprecation")
    private void createKey(String alias) {
        if (TextUtils.isEmpty(alias))
            return;

        try {
            // An existing entry is kept, so the pair is generated once and then reused, since
            // keystore entries persist across runs.
            if (keyStore.containsAlias(alias))
                return;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // BEGIN android.security.KeyPairGeneratorSpec (deprecated)
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate is valid from now until 1000 years from now.
                end.add(Calendar.YEAR, VALIDITY_YEARS);
                KeyPairGeneratorSpec spec = new android.security.KeyPairGeneratorSpec.Builder(context).setAlias(alias)
                        .setSubject(new X500Principal(SUBJECT_DN))
                        .setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime())
                        .build();
                KeyPairGenerator kpGenerator = KeyPairGenerator
                        .getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                kpGenerator.initialize(spec);
                kpGenerator.generateKeyPair();
                // END android.security.KeyPairGeneratorSpec (deprecated)
            } else {
                // BEGIN android.security.keystore
                final KeyGenParameterSpec spec;

                // The private key is limited to decryption; encrypt uses only the certificate's
                // public key, so only decryption needs the private key's purpose.
                final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT);

                spec = builder.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setUserAuthenticationRequired(false)
                        .build();

                KeyPairGenerator kpGenerator = KeyPairGenerator
                        .getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                kpGenerator.initialize(spec);
                kpGenerator.generateKeyPair();
                // END android.security.keystore
            }

        } catch (Exception e) {
            // The failure is only printed; the later getCertificate or getKey then fails, and the
            // public method returns null.
            e.printStackTrace();
        }
    }

    private void ensureKeyStoreLoaded(String alias) {
        // The public callers already hold this same monitor, and Java monitors are reentrant, so
        // taking it again does not block.
        synchronized (KeyStoreUtil.class) {
            try {
                if (keyStore == null) {
                    keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // Before the keystore can be accessed, it must be loaded.
                    keyStore.load(null);
                }
                // Runs on every access, not only on first load, so an alias removed by deleteKey
                // is recreated on the next call.
                createKey(alias);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String encrypt(String clear) {
        if (TextUtils.isEmpty(clear))
            return null;

        // The lock covers loading, key creation and cipher use, so concurrent calls cannot race on
        // keyStore.
        synchronized (KeyStoreUtil.class) {
            ensureKeyStoreLoaded(KEY_STORE_ALIAS);
            try {
                return CipherUtils.encrypt(keyStore.getCertificate(KEY_STORE_ALIAS).getPublicKey(), clear);
            } catch (Exception e) {
                MifiLog.e("encrypt error: " + e.getMessage(), e);
                return null;
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted))
            return null;

        synchronized (KeyStoreUtil.class) {
            ensureKeyStoreLoaded(KEY_STORE_ALIAS);
            try {
                // The key is read with a null password; the cast relies on the alias holding the
                // RSA private key created above.
                return CipherUtils.decrypt((PrivateKey) keyStore.getKey(KEY_STORE_ALIAS, null), encrypted);
            } catch (Exception e) {
                MifiLog.e("decrypt error:" + e.getMessage(), e);
                return null;
            }
        }
    }

    public void deleteKey(String alias) {
        synchronized (KeyStoreUtil.class) {
            try {
                // Always loads a fresh instance, which then replaces the cached keyStore for later
                // calls.
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                // Before the keystore can be accessed, it must be loaded.
                keyStore.load(null);
                keyStore.deleteEntry(alias);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Years in the future that the certificate will be valid.
     */
    private static final int VALIDITY_YEARS = 1000;
    /**
     * Used only as the certificate subject on the pre-API-23 branch.
     */
    private static final String SUBJECT_DN = "CN=WalletKey, O=Android Authority";
}
