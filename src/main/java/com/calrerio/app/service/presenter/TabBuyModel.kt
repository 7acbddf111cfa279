/*
 * Fetches the banner list and the bought-items list for the buy tab through ServiceApi and passes
 * each result to the view. On success only the inner data or list field is handed over; on failure
 * the full stack trace is logged and the message, or an empty string, goes to the view.
 */
package com.calrerio.app.service.presenter

import android.util.Log
import io.reactivex.observers.DisposableObserver
import com.orhanobut.logger.Logger
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.BannerResponse
import com.calrerio.app.service.bean.BuyDataBean
import com.calrerio.app.service.http.ServiceApi

class TabBuyModel(val tabBuyViewIF: TabBuyViewIF) : BaseModel(tabBuyViewIF) {

    fun getBanner() {
        // Banner type 2 is requested here, whereas TabHomeModel leaves the type at its default.
        ServiceApi.INSTANCE.queryBanner(2,object : DisposableObserver<BannerResponse>(){
            override fun onNext(t: BannerResponse) {
                tabBuyViewIF.getBannerSuccess(t.data)
            }

            override fun onError(e: Throwable) {
                Logger.e(Log.getStackTraceString(e))
                // Both requests share the view's single onFailed, so the callback alone does not
                // tell which request failed.
                tabBuyViewIF.onFailed(e.message?:"")
            }

            override fun onComplete() {

            }
        })
    }

    fun getYiGouData(){
        ServiceApi.INSTANCE.queryBuy(object : DisposableObserver<BuyDataBean>() {
            override fun onNext(t: BuyDataBean) {
                tabBuyViewIF.getYiGouSuccess(t.list)
            }

            override fun onError(e: Throwable) {
                Logger.e(Log.getStackTraceString(e))
                tabBuyViewIF.onFailed(e.message?:"")
            }

            override fun onComplete() {

            }

        })
    }
}
