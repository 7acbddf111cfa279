/*
 * Callbacks for the box tab: list loaded or failed, deletion results or failure message, and an
 * expired-token notice.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.BoxResponse
import com.calrerio.app.service.bean.BoxResponseBean

interface TabBoxViewIF : ViewIF {
    fun getBoxDataSuccess(response: BoxResponse)
    fun getBoxDataFailed(message: String)

    fun delBoxSuccess(boxResponseBeanList: List<BoxResponseBean>)

    fun delBoxFailed(message: String)

    fun onTokenExpired()
}
