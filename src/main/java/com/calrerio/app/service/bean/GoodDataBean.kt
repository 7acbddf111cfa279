/*
 * Pairs a list of goods with a list of TimeStatusBean entries.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class GoodDataBean(
    val list: List<GoodBean>,
    val status: List<TimeStatusBean>
) : Serializable
