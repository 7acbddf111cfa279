/*
 * Holds network helpers: a check for a connected active network, and TLS setup for an OkHttpClient
 * builder. getSslSocketFactory loads any given certificate streams into a fresh in-memory key
 * store and builds a TLS context that trusts them. With no streams, that context uses the
 * platform's default trust store. allowAllSSL calls it with no streams and pairs the result with
 * the platform-default trust manager and host name verifier.
 */
package com.calrerio.app.service.http

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.orhanobut.logger.Logger
import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import okhttp3.OkHttpClient

/**
 * Returns false when there is no active network, since activeNetworkInfo is then null.
 */
fun isNetworkConnected(ctx: Context): Boolean {
    val mConnectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val mNetworkInfo = mConnectivityManager.activeNetworkInfo
    return mNetworkInfo?.isConnected ?: false
}


/**
 * 使用系统默认的https证书及主机名验证
 */
fun allowAllSSL(builder: OkHttpClient.Builder) {
    // With no certificate streams, the factory trusts the platform's default authorities, like the
    // delegate inside JuNaX509TrustManager.
    builder.sslSocketFactory(getSslSocketFactory(), JuNaX509TrustManager())
    builder.hostnameVerifier(JuNaHostnameVerifier())
}

fun getSslSocketFactory(vararg certificates: InputStream): SSLSocketFactory? {
    try {
        //创建一个X.509类型的CertificateFactory
        val certificateFactory = CertificateFactory.getInstance("X.509")
        //创建一个默认类型的KeyStore，存储我们信任的证书
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // A key store must be loaded before entries can be set, and loading null leaves it empty.
        keyStore.load(null)
        if (certificates.isNotEmpty())
            for ((index, certStream) in certificates.withIndex()) {
                // Aliases are stream positions, so two streams become entries "0" and "1".
                val certificateAlias = index.toString()
                val cert = certificateFactory.generateCertificate(certStream)
                keyStore.setCertificateEntry(certificateAlias, cert)
                try {
                    // Each stream is closed here once read; a failed close is only logged and the
                    // loop goes on.
                    certStream.close()
                } catch (e: IOException) {
                    Logger.e(Log.getStackTraceString(e), *emptyArray<Any>())
                }

            }
        //创建一个默认类型的TrustManagerFactory
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        //用我们之前的keyStore实例初始化TrustManagerFactory,这样tmf就会信任keyStore中的证书
        trustManagerFactory.init(if (certificates.isNotEmpty()) keyStore else null)
        //创建一个默认类型的SSLContext
        val sslContext = SSLContext.getInstance("TLS")
        //用tmf来初始化这个SSLContext,这样sslContext就会信任keyStore中的证书
        //第一个参数是授权的密钥管理器。第二个是被授权的证书管理器，用来验证服务器端的证书
        sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom())
        //通过sslContext获取SSLSocketFactory对象
        return sslContext.socketFactory
    } catch (e: NoSuchAlgorithmException) {
        Logger.e(Log.getStackTraceString(e), *emptyArray<Any>())
    } catch (e: KeyManagementException) {
        Logger.e(Log.getStackTraceString(e), *emptyArray<Any>())
    } catch (e: CertificateException) {
        Logger.e(Log.getStackTraceString(e), *emptyArray<Any>())
    } catch (e: KeyStoreException) {
        Logger.e(Log.getStackTraceString(e), *emptyArray<Any>())
    } catch (e: IOException) {
        Logger.e(Log.getStackTraceString(e), *emptyArray<Any>())
    }

    // Reached only after a caught exception was logged, so callers get null instead of a factory.
    return null
}
