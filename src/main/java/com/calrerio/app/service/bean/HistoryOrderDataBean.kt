/*
 * Pairs one page of HistoryOrderBean items with its page number; the elements are Serializable
 * too.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class HistoryOrderDataBean(
    val list: List<HistoryOrderBean>,
    val page: Int

) : Serializable
