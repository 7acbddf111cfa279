/*
 * Shows a success screen after an item is claimed with a coupon, then fills in the expected
 * shipping time from a server query. The factory packs the product detail into the arguments,
 * onCreate reads it back, and inflateView builds the whole layout with the Anko DSL and keeps a
 * reference to the shipping-time label. setup then sends the request, and the callback writes into
 * that label, so the view must be inflated before the response arrives.
 */
package com.calrerio.app.ui.fragment.order

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.goodInfoView
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.service.bean.OrderExpectedTime
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.base.BaseFragment

import org.jetbrains.anko.*
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.support.v4.UI

/**
 *描述: 领用成功
 */

class OrderGetSuccessFragment : BaseFragment() {

    /**
     * Product detail from the arguments, or null when none was passed; it feeds goodInfoView and
     * supplies the order id for the shipping-time query.
     */
    private var mGoodDetail: ProductDetailBean? = null
    /**
     * Assigned while the layout is built; the callbacks use safe calls on it, so a response that
     * arrives before it is set is simply dropped.
     */
    private var mExpectTimeTextView: TextView? = null

    companion object {
        /**
         * Stores goodDetail under "BUNDLE_GOOD_DETAIL", the key onCreate reads back; a null
         * goodDetail is stored as null.
         */
        fun newInstance(goodDetail: ProductDetailBean?): OrderGetSuccessFragment {
            return OrderGetSuccessFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("BUNDLE_GOOD_DETAIL", goodDetail)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The nullable cast yields null when there are no arguments or the key is absent, instead
        // of throwing.
        mGoodDetail = arguments?.getSerializable("BUNDLE_GOOD_DETAIL") as ProductDetailBean?
    }

    /**
     * mGoodDetail is read while building, so this relies on onCreate having already run.
     */
    override fun inflateView(): View = UI {
        verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL

            // Toolbar height follows the theme's action bar size.
            toolbarWithColorStatusBar(_mActivity, "")
                .lparams(width = matchParent, height = context.getActionBarSize())

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                backgroundColor = Color.WHITE
                topPadding = dip(20)
                imageView(R.drawable.ic_success_use_hollow)

                textView {
                    textColorResource = R.color.colorPrimary
                    textSizeDimen = R.dimen.font_xlarge
                    text = "领用成功！"
                }.lparams { leftMargin = dip(10) }
            }.lparams(width = matchParent, height = wrapContent)

            textView {
                backgroundColor = Color.WHITE
                textColorResource = R.color.colorPrimary
                textSizeDimen = R.dimen.font_15
                topPadding = dip(14)
                gravity = Gravity.CENTER
                text = "已使用一张券"
            }.lparams(width = matchParent, height = wrapContent)

            textView {
                backgroundColor = Color.WHITE
                textColorResource = R.color.font_hint
                textSizeDimen = R.dimen.font_normal
                topPadding = dip(13)
                bottomPadding = dip(20)
                horizontalPadding = dip(67)
                text = "您的商品将在下周与公司其它小伙伴的包裹一起配送哦～请耐心等待！"
            }.lparams(width = matchParent, height = wrapContent)

            // Half-dip divider that separates the notice block from the address block.
            view {
                backgroundColorResource = R.color.color_ccc
            }.lparams(width = matchParent, height = dip(0.5f))

            constraintLayout {
                // The root id is the anchor the children's constraints point at.
                id = R.id.order_get_address_root

                backgroundColor = Color.WHITE
                verticalPadding = dip(20)

                imageView(R.drawable.ic_location) {
                    id = R.id.order_get_address_image
                }.lparams {
                    leftMargin = dip(16)

                    leftToLeft = R.id.order_get_address_root
                    topToTop = R.id.order_get_address_root
                    bottomToBottom = R.id.order_get_address_root

                    // validate() resolves the constraint attributes just set into the layout
                    // params.
                    validate()
                }

                // The company address is read once, when the view is built, and is not refreshed
                // later.
                textView("[收货地址] " + UserInfoManager.INSTANCE.companyAddress) {
                    id = R.id.order_get_address_title
                }.lparams(width = matchConstraint, height = wrapContent) {
                    horizontalMargin = dip(16)

                    leftToRight = R.id.order_get_address_image
                    topToTop = R.id.order_get_address_root
                    // Title bottom-to-subtitle plus subtitle top-to-title form a vertical chain;
                    // CHAIN_PACKED keeps the two lines together, centred beside the icon.
                    bottomToTop = R.id.order_get_address_subtitle
                    rightToRight = R.id.order_get_address_root
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED

                    validate()
                }

                // Starts empty and left-aligned under the title until the query callback sets its
                // text.
                mExpectTimeTextView = textView {
                    id = R.id.order_get_address_subtitle
                }.lparams {
                    topToBottom = R.id.order_get_address_title
                    leftToLeft = R.id.order_get_address_title
                    bottomToBottom = R.id.order_get_address_root

                    validate()
                }

            }.lparams(width = matchParent, height = wrapContent)


            // Passes the possibly null detail straight through to goodInfoView.
            goodInfoView(mGoodDetail).lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(10)
            }

            textView("快递规则") {
                textColorResource = R.color.colorPrimary
                textSizeDimen = R.dimen.font_tiny
                gravity = Gravity.CENTER
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL

                topMargin = dip(20)
            }

            textView("所有板块内的商品您无需承担快递费用。包裹将以公司为单位统一打包，并于次周进行派送。") {
                textColorResource = R.color.font_hint
                textSizeDimen = R.dimen.font_small
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(10)
                horizontalMargin = dip(40)
            }

        }
    }.view

    override fun setup() {
        // Depends on mExpectTimeTextView already being assigned in inflateView; otherwise the
        // result never shows.
        queryOrderExpectTime()
    }

    private fun queryOrderExpectTime() {
        // Uses the order id sorderid, which becomes null when no product detail was given.
        ServiceApi.INSTANCE.queryOrderExpectedTime(mGoodDetail?.sorderid,
            object : BaseObserver<OrderExpectedTime>() {
                override fun onNext(t: OrderExpectedTime) {
                    // The date from the response is appended after the label; for example, a value
                    // of 2 days would show as the label followed by that text.
                    mExpectTimeTextView?.text = "预计发货时间:${t.expected_ship_date}"
                }

                // Only HTTP errors are handled here; they show the label with no date, so the line
                // is no longer blank.
                override fun onFailed(e: retrofit2.HttpException) {
                    mExpectTimeTextView?.text = "预计发货时间:"
                }
            }
        )
    }

}
