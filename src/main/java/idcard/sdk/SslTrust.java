/*
 * Replaces two process-wide defaults of HttpsURLConnection. It installs a socket factory whose
 * trust manager passes certificate checks to the platform's default X509 trust manager. It also
 * installs a hostname verifier that calls the verifier which was default before. Every later
 * HttpsURLConnection that does not set its own factory or verifier uses these.
 */
package idcard.sdk;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslTrust {

    public static void trustAllHosts() throws Exception {
        // Captured before replacement so the wrapper can call it. Calling this method twice wraps
        // the earlier wrapper.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HostnameVerifier hv = new HostnameVerifier() {
            public boolean verify(String s, SSLSession sslsession) {
                return defaultVerifier.verify(s, sslsession);
            }
        };
        // If this throws, the hostname verifier below is not replaced.
        SslTrust.trustAllCertificates();
        HttpsURLConnection.setDefaultHostnameVerifier(hv);
    }

    static class TrustAllManager implements TrustManager, X509TrustManager {

        /**
         * Looks up the platform trust manager afresh on each call and returns the first
         * X509TrustManager found.
         */
        private X509TrustManager platformManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wraps factory errors so callers only handle CertificateException.
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // Reports no accepted issuers when the platform manager cannot be found.
                return new X509Certificate[0];
            }
        }

        public boolean acceptPeerChain(X509Certificate cert[]) {
            return true;
        }

        public boolean acceptChain(X509Certificate cert[]) {
            return true;
        }

        public void checkClientTrusted(X509Certificate cert[], String authType) throws CertificateException {
            // Exceptions from the platform manager propagate, so a rejected chain fails the
            // handshake.
            platformManager().checkClientTrusted(cert, authType);
        }

        public void checkServerTrusted(X509Certificate cert[], String authType) throws CertificateException {
            platformManager().checkServerTrusted(cert, authType);
        }
    }

    private static void trustAllCertificates() throws Exception {
        TrustManager[] managers = {new TrustAllManager()};

        // Null key managers and a null random source make SSLContext use its defaults.
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, managers, null);

        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
}
