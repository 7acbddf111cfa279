/*
 * Sends two message requests through ServiceApi.INSTANCE and passes each outcome to the
 * MessageViewIF given at construction. The paged query hands its result or failure to the query
 * callbacks. The status update sends only the message's mid and reports success or an error text.
 */
package com.calrerio.app.service.presenter

import io.reactivex.observers.DisposableObserver

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.MessageInfoBean
import com.calrerio.app.service.bean.MessageInfoDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.http.toHttpException

import retrofit2.HttpException

import okhttp3.ResponseBody

class MessageModel(private val messageViewIF: MessageViewIF) : BaseModel(messageViewIF) {
    fun queryMessageInfo(page: Int, pageSize: Int, pushTypeIdArray: IntArray) {
        ServiceApi.INSTANCE.queryMessageByPushType(page, pageSize, pushTypeIdArray, object : DisposableObserver<MessageInfoDataBean>() {
            override fun onError(e: Throwable) {
                // A failure with no HTTP reply reaches the view as code 0.
                messageViewIF.queryMessageByPushTypeFailed(e.toHttpException())
            }

            override fun onComplete() {
            }

            // Success is reported for each emitted page. onComplete does nothing, so a stream that
            // completes without a value reaches neither callback.
            override fun onNext(t: MessageInfoDataBean) {
                messageViewIF.queryMessageByPushTypeSuccess(t)
            }

        })
    }

    fun updateMessageStatus(message: MessageInfoBean?) {
        // A null message sends mid 0.
        ServiceApi.INSTANCE.updateMessageStatus(message?.mid ?: 0, object : BaseObserver<ResponseBody>() {
            override fun onNext(t: ResponseBody) {
                messageViewIF.onUpdateMessageStatusSuccess()
            }

            override fun onFailed(e: HttpException) {
                // The view gets the exception's message, or an empty one when it has none.
                messageViewIF.onUpdateMessageStatusError(e.message ?: "")
            }
        })
    }
}
