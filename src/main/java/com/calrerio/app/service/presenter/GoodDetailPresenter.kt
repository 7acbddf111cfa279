/*
 * Passes each product-detail action straight to a GoodDetailModel that reports to the same view;
 * the presenter holds no request handles, so onStop has nothing to cancel.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class GoodDetailPresenter(goodDetailViewIF: GoodDetailViewIF) : PresenterIF {
    override fun onStop() {
    }

    private val mGoodDetailModel = GoodDetailModel(goodDetailViewIF)

    fun insertCollect(nid: Int) {
        mGoodDetailModel.insertCollect(nid)
    }

    fun deleteCollect(uuid: String?) {
        mGoodDetailModel.deleteCollect(uuid)
    }

    fun add2box(nid: String?) {
        mGoodDetailModel.add2box(nid)
    }

    fun deleteBox(nid: String?) {
        mGoodDetailModel.deleteBox(nid)
    }

    fun queryGoodDetail(nid: Int?) {
        mGoodDetailModel.queryGoodDetail(nid)
    }
}
