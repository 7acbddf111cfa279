/*
 * Requests a verification code by text message or by voice call through ServiceApi and reports
 * each outcome to the view. Both requests follow the same path: success is signalled by any
 * emitted item, and failures are converted with toHttpException so the view always receives an
 * HttpException.
 */
package com.calrerio.app.service.presenter

import io.reactivex.observers.DisposableObserver
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.http.toHttpException

class SmsCodeModel(private val smsCodeViewIF: SmsCodeViewIF) :
    BaseModel(smsCodeViewIF) {

    /**
     * mobileStr and type are passed to ServiceApi unchecked, so null values go through as they
     * are.
     */
    fun sendMsgCode(mobileStr: String?, type: String?) {

        ServiceApi.INSTANCE.sendMessage(mobileStr, type, object : DisposableObserver<Any>() {
            // A failure with no HTTP reply reaches the view as code 0.
            override fun onError(error: Throwable) {
                smsCodeViewIF.onSendMessageCodeFailed(error.toHttpException())
            }

            override fun onNext(t: Any) {
                smsCodeViewIF.onSendMessageCodeSuccess()
            }

            // Left empty because the view is told in onNext; if the stream completed without an
            // item, no view callback would fire.
            override fun onComplete() {

            }
        })
    }

    fun sendVoiceCode(mobileStr: String?, type: String?) {
        ServiceApi.INSTANCE.sendVoiceCode(mobileStr, type, object : DisposableObserver<Any>() {
            override fun onError(error: Throwable) {
                // Voice-code failures go through the same conversion as text-message failures, so
                // both view callbacks take an HttpException.
                smsCodeViewIF.onSendVoiceCodeFailed(error.toHttpException())
            }

            override fun onNext(t: Any) {
                smsCodeViewIF.onSendVoiceCodeSuccess()
            }

            override fun onComplete() {

            }
        })
    }
}
