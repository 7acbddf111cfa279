/*
 * Starts login requests through a LoginModel and collects their Disposables in one
 * CompositeDisposable, so onStop can cancel them together.
 */
package com.calrerio.app.service.presenter

import android.support.v4.util.ArrayMap
import io.reactivex.disposables.CompositeDisposable
import com.calrerio.app.service.base.PresenterIF

class LoginPresenter(loginViewIF: LoginViewIF) : PresenterIF {
    private var mLoginModel: LoginModel = LoginModel(loginViewIF)

    private var mDisposable: CompositeDisposable? = CompositeDisposable()

    fun login(queryMap: ArrayMap<String, String>) {
        if (mDisposable != null)
            mDisposable!!.add(mLoginModel.login(queryMap))
    }

    fun loginWithOthers(queryMap: ArrayMap<String, String>) {
        if (mDisposable != null)
            mDisposable!!.add(mLoginModel.loginWithOthers(queryMap))
    }

    override fun onStop() {
        if (mDisposable != null) {
            // A disposed CompositeDisposable disposes anything added later, so logins started
            // after onStop are cancelled at once.
            mDisposable!!.dispose()
        }
    }


}
