/*
 * Presenter that wraps a CollectModel built from the view and forwards load and delete requests to
 * it unchanged.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class CollectPresenter(collectViewIF: CollectViewIF) : PresenterIF {

    private val mCollectModel = CollectModel(collectViewIF)

    fun queryCollect() {

        mCollectModel.queryCollect()
    }

    fun deleteCollect(uuid: String, position: Int) {

        mCollectModel.deleteCollect(uuid, position)
    }

    override fun onStop() {

    }
}
