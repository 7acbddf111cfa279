package com.calrerio.app.service.presenterpackage

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.InvitationBean
import com.calrerio.app.service.bean.InvitationCode
import com.calrerio.app.service.bean.OrderInfoBean
import retrofit2.HttpException

interface InvitedViewIF : ViewIF {

    fun queryInvitedFriendsSuccess(invitedBean: InvitationBean?)
    fun queryInvitedFriendsFailed(e: HttpException)


    fun queryInvitedCodeSuccess(invitedCode: InvitationCode?)
    fun queryInvitedCodeFailed(e: HttpException)

    /**
     * Order detail failure gets plain text, while the other two failures receive the HttpException object
     * itself.
     */
    fun queryOrderDetailSuccess(orderDetail:OrderInfoBean?)
    fun queryOrderDetailFailed(message: String)

    fun onTokenExpired()
}
