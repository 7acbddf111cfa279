package com.calrerio.app.service.http

import io.reactivex.observers.DisposableObserver
import com.blankj.utilcode.util.ActivityUtils
import com.calrerio.app.ui.widget.JuNaProgressDialog
import retrofit2.HttpException

/**
 * Shows a progress dialog while the observer runs and passes errors of type [HttpException] to [onFailed].
 */
abstract class BaseObserver<T> : DisposableObserver<T>() {

    private var progressDialog: JuNaProgressDialog? = null

    override fun onStart() {
        showLoading()
    }

    override fun onComplete() {
        dismissLoading()
    }

    override fun onError(e: Throwable) {
        dismissLoading()

        if (e is HttpException) {
            onFailed(e)
        }
    }

    private fun showLoading() {
        dismissLoading()
        if (progressDialog == null) {
            progressDialog = JuNaProgressDialog.show(ActivityUtils.getTopActivity())
        }
    }

    private fun dismissLoading() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    abstract fun onFailed(e: HttpException)

}
