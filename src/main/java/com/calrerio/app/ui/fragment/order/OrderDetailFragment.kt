/*
 * Builds an order-detail screen in code with Anko layouts and fills it from one OrderInfoBean
 * handed in through the fragment arguments. newInstance puts the bean in a Bundle, onCreate reads
 * it back, and inflateView builds the view tree, keeping the views it must change later in
 * nullable fields. onLazyInitView then picks a layout by product_type and status, and for status 2
 * it asks ServiceApi for the expected ship date and writes the reply into the receive-info row
 * when it arrives. The filling-in steps only work after inflateView has set those fields. Taps on
 * the receive-info row open LogisticsFragment, and the pay button turns the order into a
 * ProductDetailBean for PreparePayFragment.
 */
package com.calrerio.app.ui.fragment.order

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.actionBarSize
import com.calrerio.app.applicationContext
import com.calrerio.app.getStr
import com.calrerio.app.orderInfoView
import com.calrerio.app.toolbarWithLight
import com.calrerio.app.service.bean.Logistics
import com.calrerio.app.service.bean.LogisticsBean
import com.calrerio.app.service.bean.OrderExpectedTime
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.manager.UserInfoManager
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.fragment.pay.PreparePayFragment
import com.jaeger.library.StatusBarUtil
import retrofit2.HttpException as ApiException
import org.jetbrains.anko.*
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import java.util.ArrayList

class OrderDetailFragment : BaseFragment() {

    /**
     * Top status banner, holding the status text and icon; hidden for daily_coupon orders.
     */
    private var orderStatusLayout: LinearLayout? = null
    /**
     * Passed to LogisticsFragment along with the order when the receive-info row is tapped.
     */
    private var logistics: Logistics? = null
    private var userInfoLayout: ConstraintLayout? = null
    /**
     * Order read in onCreate; null when the arguments hold no bean, so every later read goes
     * through safe calls.
     */
    private var mOrderDetail: OrderInfoBean? = null
    /**
     * Receive-info row; its id is the anchor that its children constrain against. Hidden for
     * status 0 and for daily_coupon orders.
     */
    private var mReceiveInfoRoot: ConstraintLayout? = null
    private var mReceiveInfoImageView: ImageView? = null
    /**
     * Upper line of the receive-info row; it shows the expected ship date, the latest logistics
     * station or the cancel message, depending on status.
     */
    private var mReceiveInfoReceiveTimeTextView: TextView? = null
    /**
     * Lower line of the receive-info row; it shows the created date or the latest logistics time.
     */
    private var mReceiveInfoOrderTimeTextView: TextView? = null
    private var mReceiveInfoActionDoneImageView: ImageView? = null
    private var mOrderStatusTextView: TextView? = null
    private var mOrderStatusImageView: ImageView? = null
    private var mAddressTextView: TextView? = null
    private var mConsigneeTextView: TextView? = null
    private var mMobileTextView: TextView? = null
    /**
     * Pay bar; it starts GONE and only onLazyInitView makes it visible, when status is 0.
     */
    private var mPayConstraintLayout: ConstraintLayout? = null


    companion object {
        /**
         * The key "BUNDLE_ORDER_DETAIL" must match the one read in onCreate. A null bean is stored
         * as is and read back as null.
         */
        fun newInstance(orderDetail: OrderInfoBean?): OrderDetailFragment {
            val orderDetailFragment = OrderDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("BUNDLE_ORDER_DETAIL", orderDetail)
            orderDetailFragment.arguments = bundle
            return orderDetailFragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The nullable cast turns a missing key into a null order instead of a
            // ClassCastException.
            mOrderDetail = getSerializable("BUNDLE_ORDER_DETAIL") as OrderInfoBean?
        }
    }

    /**
     * Each assignment to a field inside the DSL keeps a view for onLazyInitView. No data is filled
     * here except what is read straight from mOrderDetail at build time: the order-info block, the
     * total row and the pay handler.
     */
    override fun inflateView(): View {
        return UI {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                // Toolbar height is taken from the theme's action bar size, so it matches a normal
                // action bar.
                toolbarWithLight(_mActivity, "订单详情").lparams(width = matchParent, height = context.actionBarSize)

                // Weight 1 on the status text takes all free width, which pushes the status icon
                // to the right edge, 40dp in.
                orderStatusLayout = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    backgroundColorResource = R.color.colorPrimary
                    verticalPadding = dip(16)
                    gravity = Gravity.CENTER_VERTICAL


                    mOrderStatusTextView = textView {
                        textColor = Color.WHITE
                        textSizeResource = R.dimen.font_large
                        textAppearance = R.style.bold_text
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(40)
                        weight = 1f
                    }

                    mOrderStatusImageView = imageView().lparams(width = wrapContent, height = wrapContent) {
                        rightMargin = dip(40)
                    }

                }.lparams(width = matchParent, height = wrapContent)

                mReceiveInfoRoot = constraintLayout {
                    id = R.id.order_details_receive_info_root
                    backgroundColor = Color.WHITE
                    verticalPadding = dip(10)
                    // Only statuses 3, 6 and 4, the same set the shipped branch of onLazyInitView
                    // handles, open the logistics page. A tap for any other status or a null
                    // status does nothing.
                    onClick {
                        mOrderDetail?.status?.run {
                            if (this == 3 || this == 6 || this == 4) {
                                start(LogisticsFragment.newInstance(mOrderDetail,logistics))
                            }
                        }
                    }


                    // 物流图标
                    mReceiveInfoImageView = imageView {
                        id = R.id.order_details_receive_info_image
                        imageResource = R.drawable.ic_order_logistics
                    }.lparams(width = dip(20), height = dip(20)) {
                        leftMargin = dip(16)
                        topToTop = R.id.order_details_receive_info_root
                        startToStart = R.id.order_details_receive_info_root
                        bottomToBottom = R.id.order_details_receive_info_root
                    }

                    // 收货时间
                    mReceiveInfoReceiveTimeTextView = textView {
                        id = R.id.order_details_receive_info_time
                        textColorResource = R.color.font_hint
                        linkTextColor = ContextCompat.getColor(context, android.R.color.holo_blue_dark)
                        textSizeResource = R.dimen.font_middle
                    }.lparams(width = matchConstraint, height = wrapContent) {
                        leftMargin = dip(15)
                        rightMargin = dip(16)
                        startToEnd = R.id.order_details_receive_info_image
                        endToStart = R.id.order_details_receive_info_action
                        topToTop = R.id.order_details_receive_info_root
                        bottomToTop = R.id.order_details_receive_info_order_time
                        verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }

                    // 下单时间
                    mReceiveInfoOrderTimeTextView = textView {
                        id = R.id.order_details_receive_info_order_time
                        maxLines = 1
                        singleLine = true
                        textColorResource = R.color.font_hint
                        textSizeResource = R.dimen.font_tiny
                    }.lparams(width = wrapContent, height = wrapContent) {
                        startToStart = R.id.order_details_receive_info_time
                        topToBottom = R.id.order_details_receive_info_time
                        bottomToBottom = R.id.order_details_receive_info_root
                    }

                    // 收货信息右边打勾的图片
                    mReceiveInfoActionDoneImageView = imageView {
                        id = R.id.order_details_receive_info_action
                        imageResource = R.drawable.ic_action_done
                    }.lparams(width = dip(22), height = dip(22)) {
                        rightMargin = dip(15)
                        topToTop = R.id.order_details_receive_info_root
                        endToEnd = R.id.order_details_receive_info_root
                        bottomToBottom = R.id.order_details_receive_info_root
                    }
                }.lparams(width = matchParent, height = dip(65)) {
                    topMargin = dip(10)
                }

                // Address block: the prefix, address and consignee form a packed vertical chain
                // next to the location icon.
                userInfoLayout = constraintLayout {
                    id = R.id.order_details_root
                    backgroundColor = Color.WHITE
                    verticalPadding = dip(10)

                    imageView {
                        id = R.id.order_details_location_image
                        imageResource = R.drawable.ic_location
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(16)
                        topToTop = R.id.order_details_root
                        startToStart = R.id.order_details_root
                        bottomToBottom = R.id.order_details_root
                    }

                    textView("[收货地址]") {
                        id = R.id.order_details_address_prefix
                        textColorResource = R.color.font_hint
                        textSizeResource = R.dimen.font_middle
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(12)
                        startToEnd = R.id.order_details_location_image
                        bottomToTop = R.id.order_details_address
                        topToTop = R.id.order_details_root
                        verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }


                    // Width matchConstraint runs from the prefix's start to 25dp before the root's
                    // end, so long addresses wrap onto more lines.
                    mAddressTextView = textView {
                        id = R.id.order_details_address
                        textColorResource = R.color.font_hint
                        textSizeResource = R.dimen.font_middle
                    }.lparams(width = matchConstraint, height = wrapContent) {
                        rightMargin = dip(25)
                        startToStart = R.id.order_details_address_prefix
                        topToBottom = R.id.order_details_address_prefix
                        endToEnd = R.id.order_details_root
                        bottomToTop = R.id.order_details_consignee
                    }

                    // The constructor text is a placeholder. updateReceiveInfo replaces it with
                    // the same label followed by the name.
                    mConsigneeTextView = textView("收货人：") {
                        id = R.id.order_details_consignee
                        textColorResource = R.color.font_hint
                        textSizeResource = R.dimen.font_middle
                    }.lparams(width = wrapContent, height = wrapContent) {
                        startToStart = R.id.order_details_address_prefix
                        topToBottom = R.id.order_details_address
                        bottomToBottom = R.id.order_details_root
                    }

                    // Has no id; it is only placed to the right of the consignee text and
                    // vertically centred on it.
                    mMobileTextView = textView {
                        textColorResource = R.color.font_hint
                        textSizeResource = R.dimen.font_middle
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(16)
                        startToEnd = R.id.order_details_consignee
                        topToTop = R.id.order_details_consignee
                        bottomToBottom = R.id.order_details_consignee
                    }

                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(10)

                }

                // The order bean is passed in while the layout is built, so this block shows the
                // order as it was when the view was created.
                orderInfoView(mOrderDetail).lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(10)
                }

                // The total row appears only when the order type equals this exact string.
                if (mOrderDetail?.type == "壹购商品") {

                    view {
                        backgroundColorResource = R.color.color_ddd
                    }.lparams(width = matchParent, height = dip(0.5f))

                    linearLayout {
                        backgroundColor = Color.WHITE
                        gravity = Gravity.CENTER_VERTICAL

                        textView("合计:") {
                            textColorResource = R.color.color_303030
                            textSizeResource = R.dimen.font_middle
                            gravity = Gravity.END
                        }.lparams(width = wrapContent, height = wrapContent) {
                            weight = 1f
                        }

                        // Shows totalPrice after the currency sign.
                        textView("￥${mOrderDetail?.totalPrice}") {
                            textColorResource = R.color.colorPrimary
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightMargin = dip(16)
                        }

                    }.lparams(width = matchParent, height = dip(50)) {
                        bottomMargin = dip(10)
                    }
                }

                textView("快递规则") {
                    textColorResource = R.color.colorPrimary
                    textSizeResource = R.dimen.font_tiny
                    gravity = Gravity.CENTER
                    // INVISIBLE rather than GONE keeps the space, so the layout below does not
                    // move up for daily_coupon orders.
                    if (mOrderDetail?.product_type == "daily_coupon") visibility = View.INVISIBLE
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(20)
                }

                textView("所有板块内的商品您无需承担快递费用。包裹将以公司为单位统一打包，并于次周进行派送。") {
                    textColorResource = R.color.font_hint
                    textSizeResource = R.dimen.font_small
                    // Hidden the same way as the title above, keeping its space.
                    if (mOrderDetail?.product_type == "daily_coupon") visibility = View.INVISIBLE
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(10)
                    horizontalMargin = dip(40)
                    // In this vertical layout, weight 1 gives the rules text all leftover height,
                    // which pushes the pay bar to the bottom of the screen.
                    weight = 1f
                }

                // The id is the anchor for both buttons' constraints.
                mPayConstraintLayout = constraintLayout {
                    id = R.id.order_details_edit_root
                    backgroundColor = Color.WHITE
                    visibility = View.GONE

                    textView("立即付款") {
                        id = R.id.order_details_pay_now
                        backgroundResource = R.drawable.shape_order
                        isClickable = true
                        horizontalPadding = dip(7)
                        verticalPadding = dip(5)
                        textColorResource = R.color.colorPrimary
                        textSizeResource = R.dimen.font_middle


                        // Rebuilds a ProductDetailBean from the order for the pay screen. nid and
                        // orderId both come from objectId, with 0 when it is null. orderId on the
                        // order must be non-null here, because the !! throws a
                        // NullPointerException otherwise. amount is worked out from the total and
                        // unit prices.
                        onClick {
                            start(PreparePayFragment.newInstance(ProductDetailBean().apply {
                                    main_kv = ArrayList<String>().apply {
                                        val url = mOrderDetail?.url ?: ""
                                        add(url)
                                    }
                                    nid = if (mOrderDetail?.objectId != null) {
                                        mOrderDetail?.objectId!!.toInt()
                                    } else {
                                        0
                                    }
                                    title = mOrderDetail?.title.toString()
                                    price = mOrderDetail?.price.toString()
                                    orderId = if (mOrderDetail?.objectId != null) {
                                        mOrderDetail?.objectId!!.toInt()
                                    } else {
                                        0
                                    }
                                    sorderid = mOrderDetail?.orderId!!
                                    remainingTime = 1800
                                    // Worked example: totalPrice 30.0 and price 10.0 give amount
                                    // 3; the quotient is rounded, so 69.3 over 9.9 (6.999…) gives
                                    // 7.
                                    amount = Math.round((mOrderDetail?.totalPrice ?: 0.0) / (mOrderDetail?.price
                                            ?: 0.0)).toInt()
                                    // product_type is passed through unchanged, so the pay screen
                                    // gets the same type this screen switched on.
                                    product_type = mOrderDetail?.product_type

                            }))
                        }


                    }.lparams(width = wrapContent, height = wrapContent) {
                        verticalMargin = dip(6)
                        rightMargin = dip(16)
                        endToEnd = R.id.order_details_edit_root
                        topToTop = R.id.order_details_edit_root
                        bottomToBottom = R.id.order_details_edit_root
                    }

                    // Nothing here makes this button visible or gives it a click handler. Because
                    // it is INVISIBLE rather than GONE, it still takes its place to the left of
                    // the pay button.
                    textView("取消订单") {
                        id = R.id.order_details_cancel_order
                        backgroundResource = R.drawable.shape_order
                        isClickable = true
                        visibility = View.INVISIBLE
                        horizontalPadding = dip(7)
                        verticalPadding = dip(5)
                        textColorResource = R.color.colorPrimary
                        textSizeResource = R.dimen.font_middle
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topToTop = R.id.order_details_edit_root
                        bottomToBottom = R.id.order_details_edit_root
                        endToStart = R.id.order_details_pay_now
                        verticalMargin = dip(6)
                        rightMargin = dip(16)

                    }

                }.lparams(width = matchParent, height = dip(45))


            }

        }.view
    }

    /**
     * Sets a white status bar and switches it to light mode so the status bar icons stay readable
     * on white.
     */
    override fun setup() {
        StatusBarUtil.setColor(_mActivity, Color.WHITE, 0)
        StatusBarUtil.setLightMode(_mActivity)
    }

    /**
     * Runs after inflateView, so the view fields are set by now. daily_coupon orders hide the
     * banner, the receive row and the address block. Every other order switches on status, and
     * statuses outside 0, 2, 3, 4, 6 and 7 leave the banner empty. Even then, the address block is
     * still filled.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        when {
            mOrderDetail?.product_type == "daily_coupon" -> {
                orderStatusLayout?.visibility = View.GONE
                mReceiveInfoRoot?.visibility = View.GONE
                userInfoLayout?.visibility = View.GONE
                // A null status skips this block. Only status 0 shows the pay bar.
                mOrderDetail?.status?.run {
                    if (mOrderDetail?.status == 0) {
                        mPayConstraintLayout?.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                when (mOrderDetail?.status) {

                    // An unpaid order has no delivery info yet, so the receive row is hidden and
                    // the pay bar is shown.
                    0 -> {
                        // 待支付
                        mOrderStatusTextView?.text = "待付款"
                        mOrderStatusImageView?.setImageResource(R.drawable.ic_order_wait_pay)
                        mReceiveInfoRoot?.visibility = View.GONE
                        mPayConstraintLayout?.visibility = View.VISIBLE
                    }

                    // The upper line stays empty until the expected-time request answers. If that
                    // request fails, it stays empty.
                    2 -> {
                        //待发货
                        mOrderStatusTextView?.text = "待发货"
                        mOrderStatusImageView?.setImageResource(R.drawable.ic_order_shipped)
                        mReceiveInfoActionDoneImageView?.visibility = View.GONE
                        mReceiveInfoOrderTimeTextView?.setText(mOrderDetail?.created)
                        getOrderExpectTime()
                    }
                    // The three statuses share one shipped look, taken from the order's latest
                    // logistics entry.
                    3, 6, 4 -> {
                        //已发货
                        mOrderStatusTextView?.text = getStr(R.string.str_order_shipped)
                        mOrderStatusImageView?.setImageResource(R.drawable.ic_order_receive)
                        updateShippedStatus()
                    }
                    // The logistics icon is swapped for a tips icon and the tick is hidden, so the
                    // row reads as a notice.
                    7 -> {
                        // 已取消
                        mOrderStatusTextView?.setText( "已取消")
                        mOrderStatusImageView?.setImageResource(R.drawable.ic_order_cancelled)
                        mReceiveInfoActionDoneImageView?.visibility = View.GONE
                        mReceiveInfoImageView?.setImageResource(R.drawable.ic_order_status_tips)
                        updateCancelledStatus()
                    }
                }
                // Runs for every non-coupon status, including ones the switch above does not
                // match.
                updateReceiveInfo()
            }

        }

    }


    /**
     * Always shows the same timeout message; status 7 is the only caller.
     */
    private fun updateCancelledStatus() {
        mReceiveInfoReceiveTimeTextView?.run { setText("您的订单由于超时未付款，交易已关闭") }
        mReceiveInfoOrderTimeTextView?.run { setText(mOrderDetail?.created) }
    }

    private fun updateReceiveInfo() {
        mAddressTextView?.run { setText("地址：${mOrderDetail?.address ?: ""}") }
        mConsigneeTextView?.run { setText("收货人：${mOrderDetail?.name ?: ""}") }
        // The order's own mobile comes first. When it is null, the signed-in user's mobile from
        // UserInfoManager is used instead.
        mMobileTextView?.run { setText(mOrderDetail?.mobile ?: UserInfoManager.INSTANCE.mobile) }
    }

    /**
     * Shows the newest logistics entry carried on the order: the station text, with phone numbers
     * made into links, above its time. With no entry, a placeholder shows and the time line is
     * hidden, so the placeholder sits centred alone.
     */
    private fun updateShippedStatus() {
        if (mOrderDetail == null) return
        val newLogistic: LogisticsBean? = mOrderDetail?.new_logistic
        if (newLogistic != null) {
            mReceiveInfoReceiveTimeTextView?.setText(newLogistic.acceptStation)
            mReceiveInfoReceiveTimeTextView?.setAutoLinkMask(Linkify.PHONE_NUMBERS)
            mReceiveInfoOrderTimeTextView?.setText(newLogistic.acceptTime)
        } else {
            mReceiveInfoReceiveTimeTextView?.setText("暂无物流信息")
            mReceiveInfoOrderTimeTextView?.setText("")
            mReceiveInfoOrderTimeTextView?.visibility = View.GONE
        }
    }


    /**
     * The reply comes back asynchronously. onNext formats expected_ship_date into the
     * str_expected_time string resource and writes it into the upper line. A failure leaves that
     * line as it was.
     */
    private fun getOrderExpectTime() {
        ServiceApi.INSTANCE.queryOrderExpectedTime(mOrderDetail?.orderId, object : BaseObserver<OrderExpectedTime>() {
            override fun onNext(orderExpectedTime: OrderExpectedTime) {
                val time = orderExpectedTime.expected_ship_date
                mReceiveInfoReceiveTimeTextView?.run {
                    text = "${applicationContext.getString(R.string.str_expected_time, time)}"
                }
            }

            override fun onFailed(e: ApiException) {

            }
        })


    }

    /**
     * Sets the white status bar again each time this fragment becomes visible, for example when a
     * page opened with start is closed.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        StatusBarUtil.setColor(_mActivity, Color.WHITE, 0)
    }


}
