package com.calrerio.app.service.presenter

import io.reactivex.observers.DisposableObserver
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.http.ServiceApi
import retrofit2.HttpException

class SmsCodeModel(private val smsCodeViewIF: SmsCodeViewIF) :
    BaseModel(smsCodeViewIF) {

    fun sendMsgCode(mobileStr: String?, type: String?) {

        ServiceApi.INSTANCE.sendMessage(mobileStr, type, object : DisposableObserver<Any>() {
            // Only errors of type HttpException reach the view; any other throwable produces no failure
            // callback.
            override fun onError(error: Throwable) {
                if (error is HttpException) {
                    smsCodeViewIF.onSendMessageCodeFailed(error)
                }
            }

            override fun onNext(t: Any) {
                smsCodeViewIF.onSendMessageCodeSuccess()
            }

            // Nothing happens on completion; the view was already told in onNext.
            override fun onComplete() {

            }
        })
    }

    /**
     * Same flow as sendMsgCode, but results go to the voice-code callbacks.
     */
    fun sendVoiceCode(mobileStr: String?, type: String?) {
        ServiceApi.INSTANCE.sendVoiceCode(mobileStr, type, object : DisposableObserver<Any>() {
            override fun onError(error: Throwable) {
                if (error is HttpException) {
                    smsCodeViewIF.onSendVoiceCodeFailed(error)
                }
            }

            override fun onNext(t: Any) {
                smsCodeViewIF.onSendVoiceCodeSuccess()
            }

            override fun onComplete() {

            }
        })
    }
}
