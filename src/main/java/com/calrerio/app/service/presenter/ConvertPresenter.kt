/*
 * Presenter that builds a ConvertModel from the view and forwards invitation binding requests to
 * it.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class ConvertPresenter(convertViewIF: ConvertViewIF) : PresenterIF {

    private val mConvertModel = ConvertModel(convertViewIF)

    fun bindInvitation(convertCode: Int) {
        mConvertModel.bindInvitation(convertCode)
    }

    override fun onStop() {

    }
}
