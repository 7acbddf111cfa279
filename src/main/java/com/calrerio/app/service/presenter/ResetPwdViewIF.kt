/*
 * View callbacks for a password reset: plain success, or failure carrying the HTTP error.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import retrofit2.HttpException

interface ResetPwdViewIF : ViewIF {
    fun onResetPwdSuccess()

    fun onResetPwdFailed(error: HttpException)
}
