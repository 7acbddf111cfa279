package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.MessageInfoDataBean

import g.h

interface MessageViewIF : ViewIF {
    fun queryMessageByPushTypeSuccess(messageInfoDataBean: MessageInfoDataBean)


    /**
     * Called only for h failures; other errors never arrive here.
     */
    fun queryMessageByPushTypeFailed(e: h)

    fun onUpdateMessageStatusSuccess()

    fun onUpdateMessageStatusError(message: String)

}
