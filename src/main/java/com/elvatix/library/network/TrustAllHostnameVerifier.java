/*
 * Checks nothing itself: every call is handed to the platform's default hostname verifier.
 */
package com.elvatix.library.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier {
    /**
     * This is set during class initialization, at the first new in installTrustAll and before
     * setDefaultHostnameVerifier runs. It therefore holds the earlier default rather than this
     * class, and later installs do not read it again.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
