package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.UserDataBean

import retrofit2.HttpException

interface RegisterViewIF : ViewIF {
    fun onRegisterSuccess(userDataBean: UserDataBean)

    /**
     * Receives the raw HttpException failure, not a message string.
     */
    fun onRegisterFailed(e: HttpException)
}
