/*
 * Wraps the platform's default X.509 trust manager and forwards each client check, server check
 * and accepted-issuer query to it unchanged.
 */
package com.calrerio.app.service.http

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Trust manager that checks client and server certificates with the platform's default trust manager.
 */
class JuNaX509TrustManager : X509TrustManager {
    /**
     * Built once per instance: a null key store makes the factory load the platform default trust
     * store, and first() throws if no X509TrustManager is returned.
     */
    private val delegate: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                init(null as KeyStore?)
                trustManagers.filterIsInstance<X509TrustManager>().first()
            }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        delegate.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        delegate.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers

}
