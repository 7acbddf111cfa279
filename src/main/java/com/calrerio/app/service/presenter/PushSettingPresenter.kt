/*
 * Forwards push setting queries and changes to one PushSettingModel bound to the view given at
 * construction, passing notifyType and status through unchanged even when null.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class PushSettingPresenter(pushSettingViewIF: PushSettingViewIF) : PresenterIF {
    private val pushSettingModel: PushSettingModel =
        PushSettingModel(
            pushSettingViewIF
        )

    override fun onStop() {

    }

    fun queryPushSetting() {
        pushSettingModel.queryPushSetting()
    }

    fun updateSettingChange(notifyType: String?, status: Int?) {
        pushSettingModel.updateSettingChange(
            notifyType, status
        )
    }
}
