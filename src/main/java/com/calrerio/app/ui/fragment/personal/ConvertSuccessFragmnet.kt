/*
 * Shows a success screen after a redemption is submitted, laid out in code with Anko, from which
 * the user can either leave the host activity or open the related order's details. newInstance
 * puts the order id into the arguments bundle, and onCreate reads it back under the same key. The
 * screen gets its order id only when it is created that way. inflateView builds the toolbar,
 * success icon and text, a row of two buttons, and a rules block. The order button calls
 * viewOrder, which fetches the order through ServiceApi and pushes OrderDetailFragment on success.
 */
package com.calrerio.app.ui.fragment.personal

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.fromHtml
import com.calrerio.app.getActionBarSize
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.fragment.order.OrderDetailFragment

import retrofit2.HttpException as ApiException

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ConvertSuccessFragmnet : BaseFragment() {

    private var convertSuccessToolbar: Toolbar? = null

    private var mOrderId: String? = null

    companion object {
        /**
         * Creates the fragment and stores orderId in its arguments under the key that onCreate
         * reads, so the id is available once the fragment is created.
         */
        fun newInstance(orderId: String): ConvertSuccessFragmnet {
            val fragmnet = ConvertSuccessFragmnet()
            val bundle = Bundle()
            bundle.putString("BUNDLE_ORDER_ID", orderId)
            fragmnet.arguments = bundle
            return fragmnet
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments or no such key are present, mOrderId stays null and viewOrder falls back
        // to an empty id.
        mOrderId = arguments?.getString("BUNDLE_ORDER_ID")
    }

    override fun inflateView(): View {
        return UI {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                id = R.id.convert_root
                // The toolbar spans the full width and takes the action bar height from
                // getActionBarSize(context).
                convertSuccessToolbar =
                    toolbarWithColorStatusBar(_mActivity, "兑换好礼").lparams(
                        matchParent,
                        getActionBarSize(context)
                    )

                imageView {
                    id = R.id.convert_success_image
                    imageResource = R.drawable.ic_success_use_solid
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(77)
                }

                textView("提交成功") {
                    id = R.id.convert_success_text
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_large
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(13)
                }

                // The two 140 by 35 dp buttons sit side by side in a centered horizontal row. Only
                // the second has a 20 dp left margin, which opens the gap between them.
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    textView("返回首页") {
                        id = R.id.convert_home
                        backgroundResource = R.drawable.shape_submit
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_large
                        // Finishes the host activity itself instead of popping back to an earlier
                        // fragment within it.
                        onClick { _mActivity.finish() }
                    }.lparams(dip(140), dip(35)) {
                        topMargin = dip(40)
                    }

                    textView("查看好礼订单") {
                        id = R.id.convert_order
                        backgroundResource = R.drawable.shape_submit
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        textSizeDimen = R.dimen.font_large

                        onClick {
                            viewOrder()
                        }
                    }.lparams(dip(140), dip(35)) {
                        topMargin = dip(40)
                        leftMargin = dip(20)
                    }
                }

                textView("兑换规则") {
                    id = R.id.convert_rules
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_tiny
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(20)
                }

                textView {
                    textColorResource = R.color.font_hint
                    textSizeDimen = R.dimen.font_small
                    // The rule items are separated by br tags, so the text goes through fromHtml
                    // instead of being assigned as a plain string.
                    text =
                            fromHtml("1.于2018年1月1日后新注册并认证成功用户可输入邀请码兑换好礼<br>2.每个新用户仅可兑换一个邀请码好礼<br>3.礼品由我方随机选取<br>4.礼品将同白领及壹购商品一同免邮配送")
                }.lparams(dip(240), wrapContent) {
                    topMargin = dip(10)
                }
            }
        }.view

    }


    /**
     * Requests the order for mOrderId, passing an empty string when the id is null. The request's
     * result arrives through the BaseObserver callbacks below.
     */
    fun viewOrder() {
        ServiceApi.INSTANCE.queryOrderInfo(mOrderId?:"", object : BaseObserver<OrderInfoBean>(){
            override fun onNext(t: OrderInfoBean) {
                // Sets product_type on the fetched bean before it is handed on, replacing whatever
                // value the response carried.
                t.product_type = "share_product"
                start(OrderDetailFragment.newInstance(t))
            }

            // A failed request only shows a centered toast, and the user stays on this screen.
            override fun onFailed(e: ApiException) {
                centerToast(this@ConvertSuccessFragmnet,"服务器打了个盹儿")
            }

        })
    }

}
