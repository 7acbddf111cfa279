/*
 * Callbacks for the comment screen: order lookup failures arrive as text, comment posting failures
 * as the HttpException itself.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.OrderInfoBean
import retrofit2.HttpException

interface InsertCommentViewIF : ViewIF {

    fun queryOrderDetailsSuccess(orderDetail: OrderInfoBean?)

    fun queryOrderDetailsFailed(message: String)

    fun insertCommentSuccess()

    fun insertCommentFailed(e: HttpException)
}
