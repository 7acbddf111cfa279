/*
 * Submits an invitation code through ServiceApi and hands the result straight to ConvertViewIF.
 * That result is the server's ConvertCode reply on success, or the HttpException on failure.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.ConvertCode
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import retrofit2.HttpException

/**
 * convertViewIF is a public val, so code holding the model can reach the view.
 */
class ConvertModel(val convertViewIF: ConvertViewIF) : BaseModel(convertViewIF) {

    fun bindInvitation(convertCode: Int) {

        ServiceApi.INSTANCE.bindInvitation(convertCode, object : BaseObserver<ConvertCode>() {

            override fun onFailed(e: HttpException) {

                convertViewIF.bindInvitationFailed(e)
            }

            override fun onNext(ob: ConvertCode) {

                convertViewIF.bindInvitationSuccess(ob)
            }
        })
    }
}
