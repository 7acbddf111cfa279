/*
 * Forwards the optional, mutable parameter map to one RegisterWithOthersModel, which adds the
 * token to this same map before registering.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class RegisterWithOthersPresenter(registerWithOthersViewIF: RegisterWithOthersViewIF) :
    PresenterIF {
    private val mRegisterWithOthersModel = RegisterWithOthersModel(registerWithOthersViewIF)

    override fun onStop() {

    }

    fun registerWithOthers(queryMap: MutableMap<String, String>?) {
        mRegisterWithOthersModel.registerWithOthers(queryMap)
    }
}
