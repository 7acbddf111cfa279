/*
 * Callbacks for the buy tab: banner data, the bought-items list, and one failure message shared by
 * both requests.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.BannerResponse
import com.calrerio.app.service.bean.BuyBean

interface TabBuyViewIF : ViewIF {
    fun getBannerSuccess(data : List<BannerResponse.BannerDataBean>)
    fun getYiGouSuccess(yiGouBeanList: MutableList<BuyBean>)
    fun onFailed(message : String)
}
