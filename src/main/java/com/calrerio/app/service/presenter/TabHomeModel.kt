/*
 * Fetches shared products filtered by a time status, and the banner list, for the home tab through
 * ServiceApi and passes results to the view. A product reply is split into two callbacks, status
 * first and list second; failures from either request reach the view's single onFailed as a
 * message, or an empty string.
 */
package com.calrerio.app.service.presenter

import android.util.Log
import io.reactivex.observers.DisposableObserver
import com.orhanobut.logger.Logger
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.BannerResponse
import com.calrerio.app.service.bean.GoodDataBean
import com.calrerio.app.service.http.ServiceApi

class TabHomeModel(val tabHomeViewIF: TabHomeViewIF) : BaseModel(tabHomeViewIF) {

    /**
     * timeStatus may be null and is passed to ServiceApi unchanged.
     */
    fun getShareProduct(timeStatus: Int?) {
        ServiceApi.INSTANCE.queryShareGood(timeStatus, object : DisposableObserver<GoodDataBean>() {
            // Failures here go to the view without being logged, unlike getBanner below.
            override fun onError(e: Throwable) {
                tabHomeViewIF.onFailed(e.message?:"")
            }

            override fun onNext(t: GoodDataBean) {
                // The view receives the status before the list, so it can use the status when the
                // list arrives.
                tabHomeViewIF.getTimeStatusSuccess(t.status)
                tabHomeViewIF.getShareProductSuccess(t.list)
            }

            override fun onComplete() {}
        })
    }

    fun getBanner() {
        // The banner type is left at its default value
        ServiceApi.INSTANCE.queryBanner(observer = object : DisposableObserver<BannerResponse>(){
            override fun onNext(t: BannerResponse) {
                tabHomeViewIF.getBannerSuccess(t.data)
            }

            override fun onError(e: Throwable) {
                Logger.e(Log.getStackTraceString(e))
                tabHomeViewIF.onFailed(e.message?:"")
            }

            override fun onComplete() {

            }
        })

    }
}
