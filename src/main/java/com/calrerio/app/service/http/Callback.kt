/*
 * Reports a request's outcome: a result with its link, a failure message, or an expired token.
 */
package com.calrerio.app.service.http

/**
 * 网络回调接口
 */
interface Callback<in T> {

    fun onSuccess(result: T, link: String)

    fun onFailed(message: String)

    fun onTokenExpired()

}
