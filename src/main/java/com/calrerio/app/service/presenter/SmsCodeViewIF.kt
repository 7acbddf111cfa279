/*
 * View callbacks for sending a verification code, with separate success and HttpException failure
 * pairs for text messages and voice calls.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import retrofit2.HttpException

interface SmsCodeViewIF : ViewIF {
    fun onSendMessageCodeSuccess()
    fun onSendMessageCodeFailed(e: HttpException)
    fun onSendVoiceCodeSuccess()
    fun onSendVoiceCodeFailed(e: HttpException)
}
