/*
 * Callbacks a view implements to receive a loaded list of history orders or a plain failure
 * signal.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.HistoryOrder

interface AwaitCommentViewIF : ViewIF {

    fun queryAwaitCommentDataSuccess(historyOrderList: MutableList<HistoryOrder>)

    fun queryAwaitCommentDataFailed()
}
