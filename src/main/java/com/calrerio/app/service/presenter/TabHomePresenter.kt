/*
 * Hands shared-product and banner requests to a TabHomeModel bound to the same view; onStop does
 * no work here.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class TabHomePresenter(tabHomeViewIF: TabHomeViewIF)  : PresenterIF{
    private val mTabHomeModel = TabHomeModel(tabHomeViewIF)

    fun getShareProduct(timeStatus: Int?) {
        mTabHomeModel.getShareProduct(timeStatus)
    }

    fun getBanner(){
        mTabHomeModel.getBanner()
    }

    override fun onStop() {
    }
}
