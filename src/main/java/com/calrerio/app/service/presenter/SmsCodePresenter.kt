/*
 * Hands text and voice code requests to a SmsCodeModel bound to the same view; onStop does no work
 * here.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class SmsCodePresenter(smsCodeViewIF: SmsCodeViewIF) : PresenterIF {

    private val mSmsCodeModel: SmsCodeModel = SmsCodeModel(smsCodeViewIF)

    fun sendMsgCode(mobileStr: String?, type: String?) {
        mSmsCodeModel.sendMsgCode(mobileStr, type)
    }

    fun sendVoiceCode(mobileStr: String?, type: String?) {
        mSmsCodeModel.sendVoiceCode(mobileStr, type)
    }

    override fun onStop() {
    }
}
