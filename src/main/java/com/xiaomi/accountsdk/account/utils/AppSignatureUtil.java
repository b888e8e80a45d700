/*
 * Finds the first signing certificate of an installed package and returns uppercase MD5 and SHA-1
 * digests of its raw bytes. It does this only when the certificate parses as X.509 and the current
 * time is within its validity dates. A null context, an unknown package or any certificate error
 * returns null instead of throwing.
 */
package com.xiaomi.accountsdk.account.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.xiaomi.accountsdk.utils.CloudCoder;
import com.xiaomi.accountsdk.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppSignatureUtil {

    private static Signature getSignature(Context context, String packageName) {
        if (context == null) {
            return null;
        }

        Signature signature;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is read, so for a package with several signers the others
            // are ignored.
            signature = info.signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return signature;
    }

    public static AppSignatureHash getValidSignatureHash(Context context, String packageName) {
        ByteArrayInputStream bais = null;
        try {
            Signature signature = getSignature(context, packageName);
            if (signature == null) {
                return null;
            }

            byte[] rawCert = signature.toByteArray();
            bais = new ByteArrayInputStream(rawCert);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(bais);
            // checkValidity throws CertificateExpiredException or CertificateNotYetValidException,
            // both of which are CertificateException subtypes, so an out-of-date certificate ends
            // in the catch below and returns null.
            cert.checkValidity();
            // Both digests are taken over the raw encoded certificate bytes, not over the parsed
            // certificate object.
            String md5 = CloudCoder.getDataMd5Digest(rawCert).toUpperCase();
            String sha1 = CloudCoder.getDataSha1Digest(rawCert).toUpperCase();
            return new AppSignatureHash.Builder()
                    .sha1(sha1)
                    .md5(md5)
                    .build();
        } catch (CertificateException e) {
            return null;
        } finally {
            // Runs on every return path, including the early null return, when bais is still null.
            IOUtils.closeQuietly(bais);
        }
    }
}
