/*
 * Adds JSON content-type and keep-alive headers to every request. It then adds the X-CSRF-Token,
 * Cookie and user_session values from UserInfoManager, each only when non-empty, and passes the
 * rebuilt request down the chain.
 */
package com.calrerio.app.service.http

import com.calrerio.app.service.manager.UserInfoManager
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request?.newBuilder()
        // addHeader appends, so a request that already has one of these names ends up with two
        // values.
        builder?.addHeader("Content-Type", "application/json; charset=utf-8")?.addHeader("Connection", "keep-alive")

        // Insert X-CSRF-Token
        val accessToken = UserInfoManager.INSTANCE.accessToken
        if (accessToken.isNotEmpty()) builder?.addHeader("X-CSRF-Token", accessToken)

        // Insert cookie
        val cookieStr = UserInfoManager.INSTANCE.cookieStr
        if (cookieStr.isNotEmpty()) builder?.addHeader("Cookie", cookieStr)

        // Insert userSession
        val userSession = UserInfoManager.INSTANCE.userSession
        if (userSession.isNotEmpty()) builder?.addHeader("user_session", userSession)

        return chain.proceed(builder?.build())
    }
}
