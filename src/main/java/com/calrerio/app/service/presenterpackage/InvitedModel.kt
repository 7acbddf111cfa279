/*
 * Runs three invitation-related requests through ServiceApi, each with a BaseObserver that routes
 * the result to one success or failure callback on the same InvitedViewIF. The model keeps no
 * state between calls, so the queries may be issued in any order or at the same time.
 */
package com.calrerio.app.service.presenterpackage

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.InvitationBean
import com.calrerio.app.service.bean.InvitationCode
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import retrofit2.HttpException

class InvitedModel(private val invitedViewIF: InvitedViewIF) : BaseModel(invitedViewIF) {

    fun queryInvitedFriends(){
        ServiceApi.INSTANCE.queryInvitation(object : BaseObserver<InvitationBean>(){
            override fun onNext(t: InvitationBean) {
                invitedViewIF.queryInvitedFriendsSuccess(t)
            }

            // The whole HttpException is handed on here, not just its text, and the same holds for
            // the invitation code query below.
            override fun onFailed(e: HttpException) {
                invitedViewIF.queryInvitedFriendsFailed(e)
            }
        })
    }

    fun queryInvitedCode(){
        ServiceApi.INSTANCE.queryInvitationCode(object : BaseObserver<InvitationCode>(){
            override fun onNext(t: InvitationCode) {
                invitedViewIF.queryInvitedCodeSuccess(t)
            }

            override fun onFailed(e: HttpException) {
                invitedViewIF.queryInvitedCodeFailed(e)
            }
        })
    }

    fun queryOrderDetail(orderId:String?){
        // A null orderId is sent as an empty string rather than skipping the request.
        ServiceApi.INSTANCE.queryOrderInfo(orderId?:"",object : BaseObserver<OrderInfoBean>(){
            override fun onFailed(e: HttpException) {
                // Unlike the other two queries, this failure passes only e.message() to the view, whose
                // callback takes a String.
                invitedViewIF.queryOrderDetailFailed(e.message())
            }

            override fun onNext(t: OrderInfoBean) {
                invitedViewIF.queryOrderDetailSuccess(t)
            }
        })
    }

}
