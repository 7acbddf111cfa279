/*
 * Requests one page of orders for a status and passes the reply to the OrderListViewIF. Both
 * arguments may be null and go to ServiceApi unchanged.
 */
package com.calrerio.app.service.presenter

import io.reactivex.observers.DisposableObserver

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.HistoryOrderDataBean
import com.calrerio.app.service.http.ServiceApi

class OrderListModel(private val orderListViewIF: OrderListViewIF) : BaseModel(orderListViewIF) {
    fun queryOrderList(orderStatus: Int?, page: Int?) {
        ServiceApi.INSTANCE.queryOrder(orderStatus, page, object : DisposableObserver<HistoryOrderDataBean>() {
            override fun onError(e: Throwable) {
                // Every error, HTTP or not, reaches the view only as its message text, which is
                // empty when the error has none.
                orderListViewIF.queryOrderListFailed(e.message ?: "")
            }

            override fun onComplete() {
            }

            override fun onNext(t: HistoryOrderDataBean) {
                orderListViewIF.queryOrderListSuccess(t)
            }
        })
    }
}
