/*
 * Order request outcome: the produced order bean on success, no details on failure.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.OrderProduceBean

interface OrderProduceViewIF : ViewIF {
    fun onOrderProduceSuccess(orderProduceBean: OrderProduceBean)
    fun onOrderProduceFailed()
}
