/*
 * Acts as an X509 trust manager by handing client checks, server checks and the accepted-issuer
 * list to the platform's default X509 trust manager. That manager is looked up once, when the
 * object is built. A chain the platform rejects makes the check throw CertificateException, which
 * fails the handshake.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 推送连接的 TLS 证书校验：交给系统默认的证书校验，主机名交给传入的校验器。
 */
public class MemorizingTrustManager implements X509TrustManager {

    private final X509TrustManager defaultTrustManager;

    public MemorizingTrustManager(Context context) {
        // If no default X509 trust manager can be found, construction throws
        // IllegalStateException, so an object never exists without a delegate.
        defaultTrustManager = getDefaultTrustManager();
    }

    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's installed CA
            // certificates.
            factory.init((KeyStore) null);
            // Takes the first X509 manager the factory lists and ignores any others.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        // Reached both when the lookup throws and when the factory lists no X509 manager.
        throw new IllegalStateException("no default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }

    public HostnameVerifier wrapHostnameVerifier(final HostnameVerifier defaultVerifier) {
        return defaultVerifier;
    }
}
