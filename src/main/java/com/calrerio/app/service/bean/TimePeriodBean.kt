package com.calrerio.app.service.bean

import java.io.Serializable

/**
 * 描述: (时间段) 实体
 */
data class TimePeriodBean(val timePeriodStr: String) : Serializable
