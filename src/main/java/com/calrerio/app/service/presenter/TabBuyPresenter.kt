/*
 * Hands banner and bought-items requests to a TabBuyModel bound to the same view; onStop does no
 * work here.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class TabBuyPresenter(tabBuyViewIF: TabBuyViewIF) : PresenterIF{
    private val mTabBuyModel = TabBuyModel(tabBuyViewIF)

    fun getBanner(){
        mTabBuyModel.getBanner()
    }
    fun getYiGouData(){
        mTabBuyModel.getYiGouData()
    }

    override fun onStop() {
    }
}
