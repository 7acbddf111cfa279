/*
 * Hands box loading and box deletion requests to a TabBoxModel bound to the same view; onStop does
 * no work here.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF
import com.calrerio.app.service.bean.BoxResponse

class TabBoxPresenter(tabBoxViewIF: TabBoxViewIF) : PresenterIF {

    private val tabBoxModel: TabBoxModel = TabBoxModel(tabBoxViewIF)

    fun getBoxData() {
        tabBoxModel.getBoxData()
    }

    fun deleteBox(willRemoveBoxList: List<BoxResponse.BoxDataBean>) {
        tabBoxModel.deleteBox(willRemoveBoxList)
    }

    override fun onStop() {
    }
}
