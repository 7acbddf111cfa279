package com.calrerio.app.service.presenter

import io.reactivex.observers.DisposableObserver

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.MessageInfoBean
import com.calrerio.app.service.bean.MessageInfoDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi

import retrofit2.HttpException

import okhttp3.ResponseBody

class MessageModel(private val messageViewIF: MessageViewIF) : BaseModel(messageViewIF) {
    fun queryMessageInfo(page: Int, pageSize: Int, pushTypeIdArray: IntArray) {
        ServiceApi.INSTANCE.queryMessageByPushType(page, pageSize, pushTypeIdArray, object : DisposableObserver<MessageInfoDataBean>() {
            override fun onError(e: Throwable) {
                // Only failures of type HttpException reach the view. Any other Throwable ends the request
                // with no callback, so the screen gets neither success nor failure.
                if (e is HttpException) {
                    messageViewIF.queryMessageByPushTypeFailed(e)
                }
            }

            override fun onComplete() {
            }

            override fun onNext(t: MessageInfoDataBean) {
                messageViewIF.queryMessageByPushTypeSuccess(t)
            }

        })
    }

    fun updateMessageStatus(message: MessageInfoBean?) {
        // A null message still sends the request, with mid 0.
        ServiceApi.INSTANCE.updateMessageStatus(message?.mid ?: 0, object : BaseObserver<ResponseBody>() {
            override fun onNext(t: ResponseBody) {
                messageViewIF.onUpdateMessageStatusSuccess()
            }

            override fun onFailed(e: HttpException) {
                messageViewIF.onUpdateMessageStatusError(e.message ?: "")
            }
        })
    }
}
