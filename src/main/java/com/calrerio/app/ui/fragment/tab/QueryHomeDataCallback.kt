/*
 * Contract for receiving the result of a home data query.
 */
package com.calrerio.app.ui.fragment.tab

import com.calrerio.app.service.bean.GoodBean

interface QueryHomeDataCallback {

    fun queryHomeDataSuccess(goodBeanList: List<GoodBean>)

    fun queryHomeDataFailed(message: String)
}
