/*
 * View callbacks reporting a registration's outcome: user data that may be null, or an HTTP error.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.UserDataBean
import retrofit2.HttpException

interface RegisterWithOthersViewIF : ViewIF {
    fun onRegisterSuccess(userDataBean: UserDataBean?)

    fun onRegisterFailed(error: HttpException)
}
