/*
 * Forwards order list queries to a single OrderListModel that reports back to the view given at
 * construction.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class OrderListPresenter(orderListViewIF: OrderListViewIF ) : PresenterIF {
    private val mOrderListModel = OrderListModel(orderListViewIF)

    override fun onStop() {

    }

    fun queryOrderList(orderStatus:Int?,page:Int?){
        mOrderListModel.queryOrderList(orderStatus,page)
    }
}
