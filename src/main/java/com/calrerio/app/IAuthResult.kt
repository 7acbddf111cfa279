/*
 * Callback contract a login flow uses to report loading state and authorization outcome.
 */
package com.calrerio.app

interface IAuthResult {
    /** 授权失败 **/
    fun authFailed()

    /** 显示loading **/
    fun showLoading()

    /** 取消loading **/
    fun hideLoading()

    /** 授权结果返回 */
    fun authResult(loginMedia: String?,
                   openId: String?)

}
