/*
 * Loads an order's details and posts a comment, sending each result to one InsertCommentViewIF.
 * Each method starts one ServiceApi request with a BaseObserver whose outcomes map to view
 * callbacks. The two requests are independent and keep no state, so the view chooses the order of
 * calls.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.CommentRequest
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import retrofit2.HttpException

class InsertCommentModel(private val insertCommentViewIF: InsertCommentViewIF) : BaseModel(insertCommentViewIF) {

    /**
     * 查询订单详情
     */
    fun queryOrderDetails(orderId: String) {
        // The order id is passed as given, and the loaded OrderInfoBean goes to the view
        // unchanged.
        ServiceApi.INSTANCE.queryOrderInfo(orderId, object : BaseObserver<OrderInfoBean>() {
            override fun onNext(t: OrderInfoBean) {
                insertCommentViewIF.queryOrderDetailsSuccess(t)
            }

            override fun onFailed(e: HttpException) {
                // Only e.message() reaches the view here, while comment failures below pass the whole
                // error object.
                insertCommentViewIF.queryOrderDetailsFailed(e.message())
            }

        })
    }

    /**
     * 发布评论
     */
    fun insertComment(commentRequest: CommentRequest) {
        ServiceApi.INSTANCE.insertComment(commentRequest, object : BaseObserver<Any>() {
            // The response body is ignored; only success is signalled.
            override fun onNext(t: Any) {
                insertCommentViewIF.insertCommentSuccess()
            }

            override fun onFailed(e: HttpException) {
                insertCommentViewIF.insertCommentFailed(e)
            }

        })
    }
}
