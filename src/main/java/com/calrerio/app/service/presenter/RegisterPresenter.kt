/*
 * Forwards the registration parameter map untouched to one RegisterModel, which reports back to
 * the view given at construction.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class RegisterPresenter(registerViewIF: RegisterViewIF) : PresenterIF {

    private val mRegisterModel = RegisterModel(registerViewIF)

    override fun onStop() {

    }

    fun register(queryMap: Map<String, String>) {
        mRegisterModel.register(queryMap)
    }
}
