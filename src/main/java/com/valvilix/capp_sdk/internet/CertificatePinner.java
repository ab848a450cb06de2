/*
 * Pins HTTPS connections to a public key: it checks the server chain against the platform's
 * default trust store, then requires that one certificate in the trusted chain has a public-key
 * SHA-256 hash equal to the given Base64 pin. Call getTrustExtensions first to build the trust
 * wrapper, then call verifyPin with it after the connection has connected, because the server
 * certificates exist only once the handshake is done. One lazily created instance is shared, and
 * it holds no state of its own.
 */
package com.valvilix.capp_sdk.internet;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificatePinner {
    private static CertificatePinner instance = null;

    private CertificatePinner() {

    }

    /**
     * Creates the instance on the first call without locking; because the class has no fields, a
     * second instance created by a race would behave the same.
     */
    public static CertificatePinner getInstance() {
        if (instance == null) {
            instance = new CertificatePinner();
        }
        return instance;
    }

    /**
     * Wraps the first X509TrustManager from the default factory; passing a null KeyStore to init
     * makes the factory use the platform's system CA store.
     */
    public X509TrustManagerExtensions getTrustExtensions() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }
        return new X509TrustManagerExtensions(trustManager);
    }

    /**
     * Returns normally on the first certificate whose pin matches. Otherwise it throws
     * SSLPeerUnverifiedException, listing the pin and subject of each checked certificate. A chain
     * that fails platform validation throws SSLException before any pin is compared, and only the
     * single given pin is accepted.
     */
    public void verifyPin(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection urlConnection, String sinningKey) throws SSLException {

        Set<String> pins = Collections.singleton(sinningKey);

        String pin;
        String subjectDN;
        StringBuilder chainInfo = new StringBuilder();
        try {
            // One digest object serves the whole loop because digest() resets it after each hash.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (X509Certificate cert : getServerChain(trustManagerExt, urlConnection)) {
                // Compute the pin for the current certificate in the chain.
                byte[] publicKey = cert.getPublicKey().getEncoded();
                digest.update(publicKey, 0, publicKey.length);
                pin = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                subjectDN = cert.getSubjectDN().toString();
                // Add the pin and subject DN to a log entry.
                chainInfo.append("    sha256/").append(pin).append(" : ").append(subjectDN)
                        .append("\n");

                if (pins.contains(pin)) { //If any matching pin is found, return immediately.
                    return;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA-256 provider is reported as an SSL failure, so a caller can catch one
            // exception type.
            throw new SSLException(e);
        }
        // If no matching pin is found in the certificate chain, build a log
        // entry and throw an exception.
        StringBuilder message = new StringBuilder();
        message.append("Certificate pinning failure\n");
        message.append("  Peer certificate chain:\n").append(chainInfo);
        throw new SSLPeerUnverifiedException(message.toString());
    }

    private List<X509Certificate> getServerChain(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection urlConnection) throws SSLException {
        // We obtain the server's certificate chain as received during the
        // SSL handshake.
        Certificate[] serverCerts = urlConnection.getServerCertificates();
        // Copies into a typed array because checkServerTrusted takes X509Certificate[]; a
        // non-X.509 entry would make this copy fail with ArrayStoreException.
        X509Certificate[] x509ServerCerts = Arrays.copyOf(serverCerts,
                serverCerts.length, X509Certificate[].class);

        // Validate the chain with the platform trust manager extensions and
        // return the trusted chain.
        String hostname = urlConnection.getURL().getHost();
        try {
            // The hostname is passed so the platform trust checks are made for that host. The
            // returned list is the validated chain, and verifyPin hashes that list rather than the
            // raw server certificates.
            return trustManagerExt.checkServerTrusted(x509ServerCerts, "RSA", hostname);
        } catch (CertificateException e) {
            throw new SSLException(e);
        }
    }

}
