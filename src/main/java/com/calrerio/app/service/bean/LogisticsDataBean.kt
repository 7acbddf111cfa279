/*
 * Serializable holder pairing a count with a nullable list of logistics entries.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class LogisticsDataBean(val count: Int, val logistic: List<LogisticsBean>?) : Serializable
