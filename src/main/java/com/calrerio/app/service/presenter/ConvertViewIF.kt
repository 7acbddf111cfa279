/*
 * Callbacks that receive the ConvertCode reply of a successful invitation binding, or its
 * HttpException.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.ConvertCode
import retrofit2.HttpException

interface ConvertViewIF : ViewIF {

    fun bindInvitationSuccess(convertCode: ConvertCode)

    fun bindInvitationFailed(e: HttpException)
}
