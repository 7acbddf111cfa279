/*
 * Shows shipment tracking for one order. The screen is built in code as a toolbar, a notification
 * tip, an order summary card, a delivery address card, a list of tracking events and a shipping
 * rules note. The order and logistics objects reach the fragment only as Serializable arguments
 * set by newInstance, and onCreate reads them back. inflateView reads mOrderDetail while it builds
 * the views, so onCreate must run first. When the enter animation ends, queryLogistics requests
 * events by the order's expressId and fills the adapter and the item count label; the observer is
 * kept so onDestroyView can dispose it.
 */
package com.calrerio.app.ui.fragment.order

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.observers.DisposableObserver
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.areNotificationsEnabled
import com.calrerio.app.getActionBarSize
import com.calrerio.app.pushTipsView
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.service.bean.Logistics
import com.calrerio.app.service.bean.LogisticsBean
import com.calrerio.app.service.bean.LogisticsDataBean
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.adapter.LogisticsQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * State comes from the argument Bundle; the views that later callbacks update are held in fields
 * set during inflateView.
 */
class LogisticsFragment: BaseFragment() {

    companion object {

        /**
         * The two Bundle keys must match the ones read in onCreate. Either value may be null, and
         * logistics defaults to null, so callers can pass only the order.
         */
        fun newInstance(orderDetail: OrderInfoBean?, logistics: Logistics? = null): LogisticsFragment {
            val logisticsFragment = LogisticsFragment()
            val arguments = Bundle()
            arguments.putSerializable("BUNDLE_ORDER_DETAIL", orderDetail)
            arguments.putSerializable("BUNDLE_LOGISTICS", logistics)
            logisticsFragment.arguments = arguments
            return logisticsFragment
        }
    }

    private var mOrderDetail: OrderInfoBean? = null
    private var mLogistics: Logistics? = null//物流信息

    /**
     * Created inside inflateView, so it stays null until the view exists; every use goes through a
     * safe call.
     */
    private var mLogisticsQuickAdapter: LogisticsQuickAdapter? = null

    /**
     * Kept so onDestroyView can cancel a request that is still running.
     */
    private var mLogisticsObserver: DisposableObserver<LogisticsDataBean>? = null

    /**
     * Assigned in inflateView and written by the observer callbacks, so the query must start only
     * after the view is built, as onEnterAnimationEnd ensures.
     */
    private lateinit var orderSizeTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The casts are to nullable types, so a missing key or missing arguments gives null rather
        // than an exception.
        mOrderDetail = arguments?.getSerializable("BUNDLE_ORDER_DETAIL") as OrderInfoBean?
        mLogistics = arguments?.getSerializable("BUNDLE_LOGISTICS") as Logistics?
    }

    /**
     * All texts are taken from mOrderDetail once, at build time; changing the field later does not
     * refresh these views.
     */
    override fun inflateView(): View {
        return UI {
            verticalLayout {
                // The toolbar height is set to the theme's action bar size, so it lines up with
                // other toolbars.
                toolbarWithColorStatusBar(_mActivity, "查看物流").lparams(width = matchParent, height = context.getActionBarSize())
                nestedScrollView {

                    verticalLayout {
                        // The visibility of the view with id push_tips_root is set in
                        // onSupportVisible.
                        pushTipsView("开启通知即可实时掌握订单最新物流状态哦～")

                        //订单信息
                        constraintLayout {
                            // The children's constraints point to this id and to each sibling's
                            // id, so each id is needed for the layout to resolve.
                            id = R.id.logistics_order_root
                            backgroundColor = Color.WHITE

                            frameLayout {
                                id = R.id.logistics_order_image

                                imageView {
                                    scaleType = ImageView.ScaleType.FIT_XY

                                    // A null url is passed straight to the loader.
                                    ImageLoader.INSTANCE.displayNormalImage(mOrderDetail?.url, this)

                                }.lparams(width = matchParent, height = matchParent)

                                // Left blank here; it is filled with the item count from the query
                                // result or from its error path.
                                orderSizeTv = textView {
                                    backgroundColorResource = R.color.colorPrimary
                                    textColor = Color.WHITE
                                    textSizeDimen = R.dimen.font_small
                                    gravity = Gravity.CENTER
                                }.lparams(width = matchParent, height = wrapContent) {
                                    // Pins the label to the bottom of the 65dp thumbnail, where it
                                    // sits as a caption over the image.
                                    gravity = Gravity.BOTTOM
                                }

                            }.lparams(width = context.dip(65), height = context.dip(65)) {
                                leftMargin = context.dip(16)

                                leftToLeft = R.id.logistics_order_root
                                topToTop = R.id.logistics_order_root
                                bottomToBottom = R.id.logistics_order_root
                            }

                            textView {
                                id = R.id.logistics_order_status
                                textColorResource = R.color.colorPrimary
                                textSizeDimen = R.dimen.font_normal
                                // Status codes 0 and 2 each get their own label, and 3, 4 and 6
                                // share the shipped label. Any other code, such as 1, or a null
                                // order gives an empty string.
                                text = when(mOrderDetail?.status) {
                                    0 -> "待付款"
                                    2 -> "待发货"
                                    3, 6, 4 -> "已发货"
                                    else -> ""
                                }
                            }.lparams(width = wrapContent, height = wrapContent) {

                                leftToRight = R.id.logistics_order_image
                                leftMargin = context.dip(20)
                                topToTop = R.id.logistics_order_root
                                // Status, carrier and tracking number form a vertical chain
                                // between the card's top and bottom edges. The chain style on this
                                // first link keeps the three packed together and centred in the
                                // 90dp card.
                                bottomToTop = R.id.logistics_order_exp_code

                                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                            }

                            textView {
                                id = R.id.logistics_order_exp_code
                                maxLines = 1
                                singleLine = true
                                textColorResource = R.color.font_hint
                                textSizeDimen = R.dimen.font_middle

                                val expressProvider = mOrderDetail?.expressProvider

                                // isNullOrEmpty covers both a null provider and "", and both show
                                // the placeholder text.
                                text = if(expressProvider.isNullOrEmpty()) "承运来源：暂无" else ("承运来源：" + expressProvider)

                            }.lparams(width = wrapContent, height = wrapContent) {
                                leftToLeft = R.id.logistics_order_status
                                topToBottom = R.id.logistics_order_status
                                bottomToTop = R.id.logistics_order_exp_id
                            }

                            textView {
                                id = R.id.logistics_order_exp_id
                                maxLines = 1
                                singleLine = true
                                textColorResource = R.color.font_hint
                                textSizeDimen = R.dimen.font_middle

                                val expressId = mOrderDetail?.expressId
                            // Same rule as the carrier row: a null or empty expressId shows the
                            // placeholder.
                            text = if(expressId.isNullOrEmpty()) "物流编号：暂无" else ("物流编号："+(mOrderDetail?.expressId ?: ""))
                            }.lparams(width = wrapContent, height = wrapContent) {
                                topToBottom = R.id.logistics_order_exp_code
                                bottomToBottom = R.id.logistics_order_root
                                leftToLeft = R.id.logistics_order_status
                            }

                        }.lparams(width = matchParent, height = context.dip(90))

                        //地址信息
                        constraintLayout {
                            id = R.id.order_details_root
                            backgroundColor = Color.WHITE
                            verticalPadding = context.dip(10)

                            imageView {
                                id = R.id.order_details_location_image
                                setImageResource(R.drawable.ic_location)

                            }.lparams(width = wrapContent, height = wrapContent) {
                                leftMargin = context.dip(16)
                                leftToLeft = R.id.order_details_root
                                topToTop = R.id.order_details_root
                                bottomToBottom = R.id.order_details_root
                            }

                            // Address prefix, address and consignee lines form a second packed
                            // vertical chain, centred beside the location icon.
                            val addressPrefix = "[收货地址]"

                            textView {
                                id = R.id.order_details_address_prefix
                                textColorResource = R.color.font_hint
                                textSizeDimen = R.dimen.font_middle
                                text = addressPrefix
                            }.lparams(width = wrapContent, height = wrapContent) {
                                leftMargin = context.dip(12)
                                leftToRight = R.id.order_details_location_image
                                topToTop = R.id.order_details_root
                                bottomToTop = R.id.order_details_address
                                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                            }

                            val address = mOrderDetail?.address

                            textView {
                                id = R.id.order_details_address
                                textColorResource = R.color.font_hint
                                textSizeDimen = R.dimen.font_middle
                                text = address

                            }.lparams(width = matchConstraint, height = wrapContent) {
                                // With a matchConstraint width, the address fills the space from
                                // the prefix's left edge to 25dp before the card's right edge, so
                                // long addresses wrap instead of overflowing.
                                rightMargin = context.dip(25)
                                leftToLeft = R.id.order_details_address_prefix
                                topToBottom = R.id.order_details_address_prefix
                                rightToRight = R.id.order_details_root
                                bottomToTop = R.id.order_details_consignee
                            }

                            val consigneeText: String = "收货人：" + mOrderDetail?.name

                            textView {
                                id = R.id.order_details_consignee
                                textColorResource = R.color.font_hint
                                textSizeDimen = R.dimen.font_middle
                                text = consigneeText

                            }.lparams(width = wrapContent, height = wrapContent) {
                                leftToLeft = R.id.order_details_address_prefix
                                topToBottom = R.id.order_details_address
                                bottomToBottom = R.id.order_details_root
                            }

                            textView {

                                textColorResource = R.color.font_hint
                                textSizeDimen = R.dimen.font_middle
                                // This view has no id because nothing is constrained to it. It is
                                // centred vertically on the consignee text and placed 16dp to its
                                // right.
                                text = mOrderDetail?.mobile

                            }.lparams(width = wrapContent, height = wrapContent) {
                                leftMargin = context.dip(16)
                                leftToRight = R.id.order_details_consignee
                                topToTop = R.id.order_details_consignee
                                bottomToBottom = R.id.order_details_consignee
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(10)}

                        //物流信息
                        mLogisticsQuickAdapter = LogisticsQuickAdapter(mutableListOf())

                        // The adapter is created with an empty mutable list just above, and rows
                        // are replaced later through setNewData.
                        recyclerView {
                            // Nested scrolling is off and the height is wrapContent, so all rows
                            // are laid out and the outer NestedScrollView does all the scrolling.
                            isNestedScrollingEnabled = false
                            backgroundColor = Color.WHITE
                            setHasFixedSize(true)
                            layoutManager = LinearLayoutManager(context)

                            adapter = mLogisticsQuickAdapter

                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(10)
                        }

                        textView {
                            textColorResource = R.color.colorPrimary
                            textSizeDimen = R.dimen.font_tiny
                            gravity = Gravity.CENTER
                            text = "快递规则"
                        }.lparams(width = wrapContent, height = wrapContent) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            topMargin = dip(20)
                        }

                        textView {
                            textColorResource = R.color.font_hint
                            textSizeDimen =R.dimen.font_small
                            text = "所有板块内的商品您无需承担快递费用。包裹将以公司为单位统一打包，并于次周进行派送。"
                        }.lparams(width = matchParent, height = wrapContent) {
                            horizontalMargin = dip(10)
                            verticalMargin = dip(40)
                        }
                    }.lparams(width = matchParent, height = matchParent)

                }.lparams(width = matchParent, height = matchParent)
            }

        }.view
    }

    /**
     * The network request waits until the transition animation has finished rather than starting
     * in onCreate.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        queryLogistics()
    }

    private fun queryLogistics() {
        // Without order details no request is made, so the list stays empty and the count label
        // stays blank.
        if(mOrderDetail == null) return
            val observer = object : DisposableObserver<LogisticsDataBean>() {

                // On failure the error is logged, the list shows a single placeholder row, and the
                // count label is set to one item.
                override fun onError(e: Throwable) {
                    Logger.e(e.message ?: "")

                    val emptyList: MutableList<LogisticsBean> = ArrayList()
                    emptyList += LogisticsBean( "暂无物流信息", "")

                    mLogisticsQuickAdapter?.setNewData(emptyList)
                    orderSizeTv.text = "共1件"
                }

                override fun onComplete() {
                }

                override fun onNext(logisticsDataBean: LogisticsDataBean) {
                    // The count comes straight from the response, even when its event list turns
                    // out to be empty.
                    orderSizeTv.text = "共${logisticsDataBean.count}件"

                    val logistic = logisticsDataBean.logistic
                    // A null or empty event list gives the same single placeholder row as the
                    // error path.
                    if(logistic != null && logistic.isNotEmpty()) {

                        // newest entries first
                        val sortedByDescendingList = logistic.sortedByDescending { it.acceptTime }

                        // sortedByDescending returns a new, stably sorted list with the largest
                        // acceptTime first; for example, times ordered 1, 3, 2 are shown as 3, 2,
                        // 1.
                        mLogisticsQuickAdapter?.setNewData(sortedByDescendingList)

                    } else {

                        val emptyList: MutableList<LogisticsBean> = ArrayList()
                        emptyList += LogisticsBean("暂无物流信息", "")

                        mLogisticsQuickAdapter?.setNewData(emptyList)
                    }
                }
            }
            // Stored before the request is issued, so a view destroyed mid-request can still
            // dispose it.
            mLogisticsObserver = observer
            // expressId is passed as is, even if it is null.
            ServiceApi.INSTANCE.queryLogistics(mOrderDetail?.expressId, observer)
    }

    override fun onDestroyView() {
        // Disposing stops later onNext or onError calls, which would otherwise write to views that
        // no longer exist. Clearing the field drops the reference to the observer.
        mLogisticsObserver?.dispose()
        mLogisticsObserver = null
        super.onDestroyView()
    }

    override fun onSupportVisible() {
        // Runs on every return to visibility, so the tip updates after the user changes
        // notification settings. It is shown only while notifications are disabled.
        super.onSupportVisible()

        (view?.findViewById<View>(R.id.push_tips_root) as LinearLayout).visibility = if(!areNotificationsEnabled()) View.VISIBLE else View.GONE
    }
}
