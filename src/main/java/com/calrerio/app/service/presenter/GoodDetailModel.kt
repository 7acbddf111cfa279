/*
 * Runs product-detail network actions and reports each outcome to one GoodDetailViewIF: loading a
 * product, adding to or removing from the box, and adding or removing a favourite. Each method
 * starts one ServiceApi request with its own BaseObserver, whose onNext and onFailed map to view
 * callbacks. No state is kept between calls, so requests may run in any order and overlap.
 * Failures arrive through BaseObserver's onFailed as an HttpException.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.bean.BoxResponseBean
import com.calrerio.app.service.bean.Collect
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import retrofit2.HttpException

class GoodDetailModel(val goodDetailViewIF: GoodDetailViewIF) : BaseModel(goodDetailViewIF) {

    /**
     * 查询商品详情
     */
    fun queryGoodDetail(nid: Int?) {
        // nid may be null and is passed on unchanged; the view gets the raw HttpException to
        // inspect.
        ServiceApi.INSTANCE.queryGoodDetail(nid, object : BaseObserver<ProductDetailBean>() {
            override fun onFailed(e: HttpException) {
                goodDetailViewIF.queryGoodDetailFailed(e)
            }

            override fun onNext(t: ProductDetailBean) {
                goodDetailViewIF.queryGoodDetailSuccess(t)
            }
        })
    }

    /**
     * 从盒子中删除
     */
    fun deleteBox(nid: String?) {

        // The id is wrapped in brackets as a one-element list, so nid "12" is sent as "[12]"; the
        // returned list is ignored.
        ServiceApi.INSTANCE.deleteBox("[" + nid + "]", object : BaseObserver<List<BoxResponseBean>>() {
            override fun onNext(t: List<BoxResponseBean>) {
                goodDetailViewIF.delBoxSuccess()
            }

            override fun onFailed(e: HttpException) {
                // deleteBox, insertCollect and deleteCollect failures all use the shared
                // onFailed(String). Here the text comes from e.message().
                goodDetailViewIF.onFailed(e.message())
            }
        })

    }

    /**
     * 加入盒子
     */
    fun add2box(nid: String?) {
        // The response body is ignored; only success or the raw HttpException reaches the view.
        ServiceApi.INSTANCE.add2box(nid, object : BaseObserver<Any>() {
            override fun onNext(t: Any) {
                goodDetailViewIF.add2boxSuccess()
            }

            override fun onFailed(e: HttpException) {
                goodDetailViewIF.add2boxFailed(e)
            }
        })
    }

    /**
     * 收藏商品
     */
    fun insertCollect(nid: Int) {

        ServiceApi.INSTANCE.insertCollect(nid, object : BaseObserver<Collect.DataBean>() {
            override fun onNext(t: Collect.DataBean) {
                goodDetailViewIF.addCollectSuccess(t)
            }

            override fun onFailed(e: HttpException) {
                // Unlike deleteBox, this uses the Throwable message, which is empty when null.
                goodDetailViewIF.onFailed(e.message ?: "")
            }
        })

    }

    fun deleteCollect(uuid: String?) {

        ServiceApi.INSTANCE.deleteCollect(uuid, object : BaseObserver<Any>() {
            override fun onNext(t: Any) {
                goodDetailViewIF.delCollectSuccess()
            }

            override fun onFailed(e: HttpException) {
                goodDetailViewIF.onFailed(e.message ?: "")
            }
        })

    }
}
