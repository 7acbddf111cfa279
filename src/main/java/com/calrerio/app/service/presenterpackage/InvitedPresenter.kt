/*
 * Presenter for the invitation screen that keeps one InvitedModel bound to the view and forwards
 * each query to it unchanged; onStop does nothing.
 */
package com.calrerio.app.service.presenterpackage

import com.calrerio.app.service.base.PresenterIF

class InvitedPresenter(invitedViewIF: InvitedViewIF) : PresenterIF {

    private val mInvitedModel = InvitedModel(invitedViewIF)

    override fun onStop() {

    }

    /**
     * 邀请好友列表
     */
    fun queryInvitedFriends(){
        mInvitedModel.queryInvitedFriends()
    }

    /**
     * 邀请码
     */
    fun queryInvitedCode(){
        mInvitedModel.queryInvitedCode()
    }

    /**
     * 订单详情
     */
    fun queryOrderDetail(orderId:String?){
        mInvitedModel.queryOrderDetail(orderId)
    }

}
