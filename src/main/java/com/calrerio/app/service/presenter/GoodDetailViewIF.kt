/*
 * Callbacks GoodDetailModel uses for product-detail results; onFailed carries text for box removal
 * and favourite failures, while loading and adding to the box hand over the HttpException itself.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.Collect
import com.calrerio.app.service.bean.ProductDetailBean
import retrofit2.HttpException

interface GoodDetailViewIF : ViewIF{

    fun onFailed(message: String)

    fun add2boxSuccess()

    fun add2boxFailed(e: HttpException)

    fun addCollectSuccess(dataBean: Collect.DataBean)

    fun delBoxSuccess()

    fun delCollectSuccess()

    fun queryGoodDetailSuccess(productDetailBean: ProductDetailBean)

    fun queryGoodDetailFailed(e: HttpException)
}
