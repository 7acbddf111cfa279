/*
 * Loads collected items and deletes single entries through ServiceApi, reporting to CollectViewIF.
 * A load asks for page 1 with a page size of 100. Each item's brand links are then rebuilt as
 * Provider.ProviderLink objects on a computation thread, and the list is delivered on the main
 * thread. A delete passes the list position through untouched, so the view can remove that row on
 * success.
 */
package com.calrerio.app.service.presenter

import android.support.v4.util.ArrayMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.Collect
import com.calrerio.app.service.bean.Provider
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.http.toHttpException
import retrofit2.HttpException

class CollectModel(private val collectViewIF: CollectViewIF) : BaseModel(collectViewIF) {

    fun queryCollect() {

        val queryMap = ArrayMap<String, Int>()
        queryMap["page"] = 1
        queryMap["pageSize"] = 100
        ServiceApi.INSTANCE.queryCollect(queryMap, object : DisposableObserver<Collect>() {

            override fun onNext(t: Collect) {

                val collectDataList = t.data
                // A null list triggers no view callback at all, neither success nor failure; an
                // empty one reaches the view, which shows its empty view.
                if (collectDataList != null) Observable.just(collectDataList).map {

                    val dst = mutableListOf<Collect.DataBean>()

                    // Every item's providerLinkList is replaced, with an empty list when it has no
                    // brand links, so the list the view reads is never null.
                    it.forEach { it1 ->

                        val productBrandLinkSrcList = it1.ProductBrandLink
                        val productBrandLinkDstList = mutableListOf<Provider.ProviderLink>()

                        if (!productBrandLinkSrcList.isNullOrEmpty())

                            // Each source link becomes one ProviderLink, built from its url, title
                            // and image url, and source order is kept.
                            productBrandLinkSrcList.forEach { productBrandLinkDst ->

                                productBrandLinkDstList.add(Provider.ProviderLink(
                                        productBrandLinkDst.field_product_brand_link_url,
                                        productBrandLinkDst.field_product_brand_link_title,
                                        productBrandLinkDst.brand_img_url)) }

                        it1.providerLinkList = productBrandLinkDstList
                        dst.add(it1)
                    }
                    dst

                }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe { collectViewIF.queryCollectSuccess(it) }
            }

            override fun onError(t: Throwable) {

                // A failure with no HTTP reply reaches the view as code 0.
                collectViewIF.queryCollectFailed(t.toHttpException())
            }

            override fun onComplete() {

            }
        })

    }

    /**
     * position is never sent to the server. It is only echoed back to the view when the delete
     * succeeds.
     */
    fun deleteCollect(uuid: String, position: Int) {

        ServiceApi.INSTANCE.deleteCollect(uuid, object : BaseObserver<Any>() {

            // Delete failures pass the HttpException to the view unchanged.
            override fun onFailed(e: HttpException) {
                collectViewIF.deleteCollectFailed(e)
            }

            override fun onNext(ob: Any) {

                collectViewIF.deleteCollectSuccess(position)

            }
        })

    }
}
