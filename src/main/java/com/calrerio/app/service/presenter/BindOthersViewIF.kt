/*
 * Callbacks for bind and unbind results. A successful bind returns the query map that was sent.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF

interface BindOthersViewIF : ViewIF {

    fun onBindWithOthersSuccess(queryMap: MutableMap<String, String>?)

    fun onBindWithOthersFailed()

    fun unbindWithOthersSuccess()

    fun unbindWithOthersFailed()

}
