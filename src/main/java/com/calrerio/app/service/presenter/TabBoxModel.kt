/*
 * Loads the user's box list and deletes chosen boxes through ServiceApi, reporting each outcome to
 * the view. Loading passes the whole BoxResponse on success and only the error message on failure.
 * Deleting first turns the chosen items into a serialized list of integer nids inside an Rx chain,
 * then sends that to the delete endpoint, whose reply list goes to the view; the view's loading
 * state is hidden when that request ends.
 */
package com.calrerio.app.service.presenter

import android.annotation.SuppressLint
import android.util.Log
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.orhanobut.logger.Logger
import com.calrerio.app.application.util.isNumeric
import com.calrerio.app.application.util.toJson
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.BoxResponse
import com.calrerio.app.service.bean.BoxResponseBean
import com.calrerio.app.service.http.ServiceApi

class TabBoxModel(val tabBoxViewIF: TabBoxViewIF) : BaseModel(tabBoxViewIF) {

    fun getBoxData() {
        ServiceApi.INSTANCE.queryBox(object : DisposableObserver<BoxResponse>() {
            override fun onNext(t: BoxResponse) {
                tabBoxViewIF.getBoxDataSuccess(t)
            }

            // A failure without a message reaches the view as an empty string; only the message is
            // logged, not the stack trace.
            override fun onError(error: Throwable) {
                Logger.e(error.message ?: "")
                tabBoxViewIF.getBoxDataFailed(error.message ?: "")
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * The Disposable returned by subscribe is not kept, which is what the CheckResult suppression
     * covers.
     */
    @SuppressLint("CheckResult")
    fun deleteBox(willRemoveBoxList: List<BoxResponse.BoxDataBean>) {
        Observable.just(willRemoveBoxList)
            .subscribeOn(Schedulers.computation()) //在IO线程分发事件；
            .observeOn(AndroidSchedulers.mainThread()) //在Android主线程显示结果；

            .map {
                val nidJsonArray = arrayListOf<Int>()
                for (item in it) {
                    val nid = item.nid
                    // Items whose nid fails isNumeric are skipped without notice, so the sent
                    // array can be shorter than the list, or empty.
                    if (nid.isNumeric())
                        nidJsonArray.add(nid.toInt())
                }
                nidJsonArray
            } //把BoxDataBeanList转成NIDJsonArray;

            .map {
                // The serialized nid list is exactly what deleteBox receives as its first
                // argument.
                it.toJson()
            } //把NIDJsonArray转成SendJsonArray；

            .subscribe {
                ServiceApi.INSTANCE.deleteBox(it, object : DisposableObserver<List<BoxResponseBean>>() {
                    override fun onNext(t: List<BoxResponseBean>) {
                        tabBoxViewIF.delBoxSuccess(t)
                    }

                    // Loading is hidden here and in onComplete, so it ends whether the delete
                    // fails or finishes; onNext alone does not hide it.
                    override fun onError(error: Throwable) {
                        Logger.e(Log.getStackTraceString(error))
                        tabBoxViewIF.hideLoading()
                        tabBoxViewIF.delBoxFailed(error.message ?: "")
                    }

                    override fun onComplete() {
                        tabBoxViewIF.hideLoading()
                    }
                })
            }


    }
}
