/*
 * Hands password reset requests to a ResetPwdModel bound to the same view; onStop does no work
 * here.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class ResetPwdPresenter(resetPwdViewIF: ResetPwdViewIF) : PresenterIF {

    private val mResetPwdModel = ResetPwdModel(resetPwdViewIF)

    fun resetPwd(queryMap: Map<String, String>) {
        mResetPwdModel.resetPwd(queryMap)
    }

    override fun onStop() {}
}
