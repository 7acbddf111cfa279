package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.MessageInfoDataBean

import retrofit2.HttpException

interface MessageViewIF : ViewIF {
    fun queryMessageByPushTypeSuccess(messageInfoDataBean: MessageInfoDataBean)


    /**
     * A failure with no HTTP reply arrives here as code 0.
     */
    fun queryMessageByPushTypeFailed(e: HttpException)

    fun onUpdateMessageStatusSuccess()

    fun onUpdateMessageStatusError(message: String)

}
