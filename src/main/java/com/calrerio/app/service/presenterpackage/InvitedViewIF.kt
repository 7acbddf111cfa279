package com.calrerio.app.service.presenterpackage

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.InvitationBean
import com.calrerio.app.service.bean.InvitationCode
import com.calrerio.app.service.bean.OrderInfoBean
import g.h

interface InvitedViewIF : ViewIF {

    fun queryInvitedFriendsSuccess(invitedBean: InvitationBean?)
    fun queryInvitedFriendsFailed(e: h)


    fun queryInvitedCodeSuccess(invitedCode: InvitationCode?)
    fun queryInvitedCodeFailed(e: h)

    /**
     * Order detail failure gets plain text, while the other two failures receive the h object
     * itself.
     */
    fun queryOrderDetailSuccess(orderDetail:OrderInfoBean?)
    fun queryOrderDetailFailed(message: String)

    fun onTokenExpired()
}
