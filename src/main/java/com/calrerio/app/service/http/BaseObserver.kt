package com.calrerio.app.service.http

import io.reactivex.observers.DisposableObserver
import com.blankj.utilcode.util.ActivityUtils
import com.calrerio.app.ui.widget.JuNaProgressDialog
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * Shows a progress dialog while the observer runs and passes every error to [onFailed], as an
 * [HttpException] (see [toHttpException]).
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

        onFailed(e.toHttpException())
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

/**
 * A failure that brought no HTTP reply (no connection, a timeout, a reply that could not be read)
 * as an HttpException of code 0, a code that no failure callback lists, so that it takes their
 * general branch. An HttpException is given back as it is.
 */
fun Throwable.toHttpException(): HttpException = this as? HttpException ?: HttpException(Response.error<Any>(
        ResponseBody.create(null, ""), okhttp3.Response.Builder().code(0).message("网络异常，请稍后重试").protocol(Protocol.HTTP_1_1)
        .request(Request.Builder().url("http://localhost/").build()).build())).apply { initCause(this@toHttpException) }
