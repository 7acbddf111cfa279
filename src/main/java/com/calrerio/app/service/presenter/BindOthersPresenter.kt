/*
 * Presenter that builds a BindOthersModel around the given view and passes bind and unbind
 * requests straight through. Results go to the view, not back through here.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class BindOthersPresenter(bindOthersViewIF: BindOthersViewIF) : PresenterIF {

    private val mBindOthersModel = BindOthersModel(bindOthersViewIF)

    fun bindWithOthers(queryMap: MutableMap<String, String>?) {

        mBindOthersModel.bindWithOthers(queryMap)
    }

    fun unbindWithOthers(type: String?) {

        mBindOthersModel.unbindWithOthers(type)
    }

    override fun onStop() {

    }
}
