/*
 * Passes order requests unchanged to one OrderProduceModel, which reports success or failure to
 * the view given at construction.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class OrderProducePresenter(private val orderProduceViewIF: OrderProduceViewIF) : PresenterIF {
    private val orderProduceModel = OrderProduceModel(orderProduceViewIF)
    fun orderProduceV2(nid: Int?, amount: Int?) {
        orderProduceModel.orderProduceV2(nid, amount)
    }

    override fun onStop() {

    }
}
