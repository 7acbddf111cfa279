/*
 * Callback that receives a clicked TimeStatusBean together with its list position.
 */
package com.calrerio.app.ui.widget

import com.calrerio.app.service.bean.TimeStatusBean

interface OnTimePeriodBeanClickListener {

    fun onTimePeriodItemClick(timeStatusBean: TimeStatusBean, position: Int)
}
