/*
 * Sends a password reset request built from the caller's query map through ServiceApi and reports
 * the result to the view, with failures delivered as HttpException through BaseObserver's
 * onFailed.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import retrofit2.HttpException

class ResetPwdModel(private val resetPwdViewIF: ResetPwdViewIF) : BaseModel(resetPwdViewIF) {

    fun resetPwd(queryMap: Map<String, String>) {
        ServiceApi.INSTANCE.resetPwd(queryMap, object : BaseObserver<Any>() {
            override fun onFailed(error: HttpException) {
                resetPwdViewIF.onResetPwdFailed(error)
            }

            // The reply body is ignored; the arrival of any item counts as a successful reset.
            override fun onNext(t: Any) {
                resetPwdViewIF.onResetPwdSuccess()
            }
        })
    }
}
