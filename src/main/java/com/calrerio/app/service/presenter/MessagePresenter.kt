/*
 * Passes message queries and status updates straight to one MessageModel built from the view at
 * construction, so every result goes back to that view.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF
import com.calrerio.app.service.bean.MessageInfoBean

class MessagePresenter(messageViewIF:MessageViewIF) : PresenterIF {
    private val messageModel = MessageModel(messageViewIF)
    fun updateMessageStatus(message: MessageInfoBean?) {
        messageModel.updateMessageStatus(message)
    }

    fun queryMessageByPushType(page: Int, pageSize: Int, pushTypeIdArray: IntArray){
        messageModel.queryMessageInfo(
            page, pageSize,pushTypeIdArray
        )
    }

    override fun onStop() {
    }
}
