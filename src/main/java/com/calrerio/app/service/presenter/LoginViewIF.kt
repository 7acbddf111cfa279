/*
 * Callbacks for both login paths; onLoginWithOthersFailed gets the request map, which holds the
 * token once it was fetched, rather than an error.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.UserDataBean
import retrofit2.HttpException

interface LoginViewIF : ViewIF {

    fun onLoginSuccess(userDataBean: UserDataBean)

    fun onLoginFailed(e: HttpException)

    fun onLoginWithOthersSuccess(userDataBean: UserDataBean)

    fun onLoginWithOthersFailed(queryMap: Map<String, String>)
}
