/*
 * Wraps a single OrderProduceBean in a field named data.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class OrderProduceDataBean(
        val data: OrderProduceBean
        ) : Serializable
