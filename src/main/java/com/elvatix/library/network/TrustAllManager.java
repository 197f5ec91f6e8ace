/*
 * Sets two process-wide HttpsURLConnection defaults: a hostname verifier that delegates to the
 * platform verifier, and a TLS socket factory. The factory comes from a context built with the
 * default trust managers for the platform's trusted certificates. Calls after the first reuse the
 * cached trust managers but build a new SSLContext.
 */
package com.elvatix.library.network;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    private final static X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];
    /**
     * This is filled on the first successful call and then reused, so the TrustManagerFactory is
     * queried only once per process.
     */
    private static TrustManager[] wrappedTrustManagers;

    public static void installTrustAll() {
        HttpsURLConnection.setDefaultHostnameVerifier(new TrustAllHostnameVerifier());
        SSLContext sslContext = null;
        try {
            if (wrappedTrustManagers == null) {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory use the platform's default set of
                // trusted certificates.
                factory.init((KeyStore) null);
                wrappedTrustManagers = factory.getTrustManagers();
            }
            sslContext = SSLContext.getInstance("TLS");
            // A null first argument means the context has no client key managers and presents no
            // client certificate.
            sslContext.init(null, wrappedTrustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // From here on, every HttpsURLConnection that does not set its own factory uses this
        // context.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // This returns a shared empty array rather than null.
        return NO_CERTIFICATES;
    }
}
