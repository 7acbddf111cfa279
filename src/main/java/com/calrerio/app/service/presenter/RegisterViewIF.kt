package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.UserDataBean

import g.h

interface RegisterViewIF : ViewIF {
    fun onRegisterSuccess(userDataBean: UserDataBean)

    /**
     * Receives the raw h failure, not a message string.
     */
    fun onRegisterFailed(e: h)
}
