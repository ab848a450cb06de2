/*
 * Builds a TLS SSLContext backed by the platform's default X509 trust manager and wraps the socket
 * factory of that context. Every createSocket variant delegates to that factory and passes the
 * result through enableTls, which sets the enabled protocols. Cipher suite queries go to the
 * delegate unchanged. The trust manager is kept so the same instance can be handed to an HTTP
 * client together with this factory.
 */
package com.talrimex.capp.mandi.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory that enables TLS 1.1 and 1.2 on every socket it creates (older Android
 * versions support them without enabling them). It trusts what the platform trusts.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Replaces the socket's enabled list rather than adding to it, so exactly these two versions
     * are on.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

    private final X509TrustManager trustManager;
    private final SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        trustManager = platformTrustManager();
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered; the null randomness
        // source lets the platform choose its default.
        context.init(null, new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    /**
     * The trust manager the sockets of this factory use, for OkHttp's certificate checks.
     */
    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    private static X509TrustManager platformTrustManager()
            throws KeyManagementException, NoSuchAlgorithmException {
        // Passing a null KeyStore makes the factory use the system's default trust store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new KeyManagementException("Platform trust store unavailable", e);
        }
        // Returns the first X509TrustManager found; the exception below covers a platform that
        // offers none.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyManagementException("No X509TrustManager on this platform");
    }

    private Socket enableTls(Socket socket) {
        // Only SSL sockets get the protocol list, and any other socket is returned unchanged.
        // setEnabledProtocols throws IllegalArgumentException if the platform does not support a
        // listed version.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, so the protocols are set before it connects and
        // handshakes.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
