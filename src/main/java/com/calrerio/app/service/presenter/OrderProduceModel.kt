/*
 * Sends an order request for a nid and amount. On failure it shows a centered toast chosen by the
 * HTTP status code and then tells the view. On success the view gets the reply's data field, not
 * the whole bean.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.application.App
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.OrderProduceDataBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi

import retrofit2.HttpException

class OrderProduceModel(private val orderProduceViewIF: OrderProduceViewIF) : BaseModel(orderProduceViewIF) {
    fun orderProduceV2(nid: Int?, amount: Int?) {
        ServiceApi.INSTANCE.orderProduceV2(nid, amount, object : BaseObserver<OrderProduceDataBean>() {
            override fun onFailed(e: HttpException) {
                // Codes 402 and 501 to 509 each map to their own message, and any other code gets
                // the fallback text. The toast uses the application context, not the view.
                centerToast(
                    App.appContext,
                    when (e.code()) {
                        402 -> "参数错误"
                        501 -> "nid错误"
                        502 -> "产品类型不支持领取或者购买"
                        503 -> "产品已下架"
                        504 -> "产品未上线"
                        505 -> "已经领取过一次"
                        506 -> "没有白领券"
                        507 -> "没有库存"
                        508 -> "数据库错误"
                        509 -> "今日已经使用过日券"
                        else -> "服务器打了个盹儿"
                    }
                )
                // The view learns only that the request failed, so the reason appears only in the
                // toast.
                orderProduceViewIF.onOrderProduceFailed()
            }

            override fun onNext(t: OrderProduceDataBean) {
                orderProduceViewIF.onOrderProduceSuccess(t.data)
            }
        })
    }
}
