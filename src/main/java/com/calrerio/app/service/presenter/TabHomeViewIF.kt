package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF
import com.calrerio.app.service.bean.BannerResponse
import com.calrerio.app.service.bean.GoodBean
import com.calrerio.app.service.bean.TimeStatusBean

/**
 * Home tab callbacks: banner, product list and group-buy time periods each report success
 * separately, while any failed request reports through onFailed with a message text.
 */
interface TabHomeViewIF : ViewIF {
    /**
     * 获取banner数据成功
     * @param bannerImages bannerImage
     * @see com.calrerio.app.service.bean.BannerResponse.BannerDataBean
     */
    fun getBannerSuccess(bannerImages:List<BannerResponse.BannerDataBean>)

    /**
     * 获取商品列表成功
     * @param goodBeanList 商品列表数据
     */
    fun getShareProductSuccess(goodBeanList:List<GoodBean>)

    /**
     * 获取拼团时间段成功
     * @param timePeriodList 拼团时间
     */
    fun getTimeStatusSuccess(timePeriodList:List<TimeStatusBean>)

    /**
     * 请求数据失败
     * @param message 错误信息
     */
    fun onFailed(message: String)
}
