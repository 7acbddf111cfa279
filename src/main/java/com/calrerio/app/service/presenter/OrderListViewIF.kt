/*
 * Callbacks for an order list query: the decoded reply on success, an error text on failure.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.HistoryOrderDataBean

interface OrderListViewIF : ViewIF {
    fun queryOrderListSuccess(historyOrderDataBean: HistoryOrderDataBean)

    fun queryOrderListFailed(message: String)
}
