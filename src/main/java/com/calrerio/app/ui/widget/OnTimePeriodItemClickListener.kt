/*
 * Callback that receives the adapter, which may be null, and the clicked position.
 */
package com.calrerio.app.ui.widget

import com.calrerio.app.ui.adapter.BaseAdapter

interface OnTimePeriodItemClickListener {

    fun onTimePeriodItemClick(adapter: BaseAdapter?, position: Int)
}
