/*
 * Thin presenter that forwards queryUserInfo to a TabMineModel built once for the given view;
 * onStop does nothing.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class TabMinePresenter(tabMineViewIF: TabMineViewIF) : PresenterIF {

    private val mTabMineModel = TabMineModel(tabMineViewIF)

    override fun onStop() {

    }

    fun queryUserInfo(){
        mTabMineModel.queryUserInfo()
    }
}
