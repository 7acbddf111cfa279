/*
 * Shows a paged list of past orders for one order status, with pull-to-refresh and load-more on
 * scroll, and opens detail, payment or logistics screens for a tapped order. The status comes from
 * the argument bundle that newInstance fills. List requests go to an OrderListPresenter that holds
 * this fragment as its view, and replies arrive in queryOrderListSuccess or queryOrderListFailed.
 * The isRefresh flag, set before each request, decides whether a reply replaces the list or is
 * added to it. A tap stores the order in clickHistoryOrder, fetches its full info through
 * ServiceApi, and toPage opens the chosen screen on the parent OrderFragment.
 */
package com.calrerio.app.ui.fragment.order

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.PAGE_LOGISTICS
import com.calrerio.app.application.util.PAGE_ORDER_DETAILS
import com.calrerio.app.application.util.PAGE_PAYMENT
import com.calrerio.app.application.util.TAG_CANCEL_ORDER
import com.calrerio.app.application.util.TAG_PAY_NOW
import com.calrerio.app.application.util.TAG_VIEW_LOGISTICS
import com.calrerio.app.service.bean.HistoryOrderBean
import com.calrerio.app.service.bean.HistoryOrderDataBean
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.service.presenter.OrderListPresenter
import com.calrerio.app.service.presenter.OrderListViewIF
import com.calrerio.app.ui.adapter.OrderListQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.OrderListItemDecoration
import com.calrerio.app.ui.fragment.pay.PreparePayFragment
import com.calrerio.app.ui.widget.JuNaLoadMoreView
import com.calrerio.app.ui.widget.VelocityLayoutManager
import com.calrerio.app.ui.widget.VelocityRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class OrderListFragment : BaseFragment(), OrderListViewIF {
    private var mOrderListPresenter: OrderListPresenter? = null
    /**
     * Last list reply. Its page number is the base for the next load-more request, and it stays
     * null until the first reply.
     */
    private var historyOrders: HistoryOrderDataBean? = null
    /**
     * Order last tapped. getOrderDetails reads its sorderid, and toPage and payNow copy its
     * product_type, so it must be set before those run.
     */
    private var clickHistoryOrder: HistoryOrderBean? = null
    /**
     * Status filter sent with every list request. It is -1 when no argument was given.
     */
    internal var mOrderStatus = -1
    /**
     * True for the first load and for pull refresh, false for load-more. A reply reads it to
     * choose between replacing and appending, and to pick which widget to settle.
     */
    internal var isRefresh = true
    internal var mOrderListQuickAdapter: OrderListQuickAdapter? = null
    internal var mOrderListRefreshLayout: SmartRefreshLayout? = null
    internal var orderListRecyclerView: VelocityRecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance.
        mOrderStatus = arguments?.getInt("BUNDLE_ORDER_STATUS") ?: -1
        mOrderListPresenter = OrderListPresenter(this)
    }

    override fun inflateView(): View {
        return UI {
            mOrderListRefreshLayout = ankoView({ SmartRefreshLayout(it) }, 0) {
                // The refresh layout's own load-more is off. Paging is driven only by the
                // adapter's load-more listener set in onLazyInitView.
                setEnableLoadMore(false)
                setOnRefreshListener {
                    isRefresh = true
                    // Load-more is switched off while a pull refresh runs so the two kinds of
                    // request do not overlap. Any reply switches it back on.
                    mOrderListQuickAdapter?.setEnableLoadMore(false)
                    showLoading()
                    // A refresh always restarts at page 0.
                    queryOrderList(mOrderStatus, 0)
                }
                orderListRecyclerView = ankoView({ VelocityRecyclerView(it) }, 0) {
                    layoutParams = SmartRefreshLayout.LayoutParams(matchParent, matchParent)
                    setHasFixedSize(true)
                    addItemDecoration(OrderListItemDecoration(context))
                    layoutManager = VelocityLayoutManager(context)
                    //设置适配器
                    mOrderListQuickAdapter = OrderListQuickAdapter(ArrayList()).also {
                        adapter = it
                    }
                }
            }
        }.view
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // First load. isRefresh is true, so the reply replaces the list and switches the adapter's
        // load-more on.
        showLoading()
        isRefresh = true
        queryOrderList(mOrderStatus, 0)
        //设置适配器
        mOrderListQuickAdapter?.apply {
            setLoadMoreView(JuNaLoadMoreView())
            setOnLoadMoreListener({
                isRefresh = false
                // Asks for the page after the last reply, so a reply with page 2 leads to a
                // request for page 3. With no reply yet, null is passed as the page.
                queryOrderList(mOrderStatus, historyOrders?.run { page + 1 })
            }, orderListRecyclerView)
            //设置空布局
            setEmptyView(UI {
                linearLayout {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    imageView {
                        setImageResource(R.drawable.ic_order_empty)
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(30)
                    }
                    textView {
                        text = "暂无相关订单"
                        textColorResource = R.color.color_8D8D8D
                        textSizeDimen = R.dimen.font_middle
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(13)
                    }
                }
            }.view)
            //设置Item点击事件
            setOnItemClickListener { _, _, position ->
                clickHistoryOrder = mOrderListQuickAdapter?.data?.get(position)
                // open the order detail page
                getOrderDetails(PAGE_ORDER_DETAILS)
            }
            //设置按钮点击事件
            setOnItemChildClickListener { _, view, position ->
                clickHistoryOrder = mOrderListQuickAdapter?.data?.get(position)
                // Child buttons are told apart by their view tag. Any other tag does nothing
                // beyond storing the tapped order.
                when (view.tag) {
                    TAG_PAY_NOW -> {//去支付
                        getOrderDetails(PAGE_PAYMENT)
                    }
                    TAG_CANCEL_ORDER -> {//取消订单
                        cancelOrder()
                    }
                    TAG_VIEW_LOGISTICS -> {//查看物流
                        getOrderDetails(PAGE_LOGISTICS)
                    }
                }
            }
        }
    }

    private fun cancelOrder() {
    }

    /**
     * 获取订单详情
     */
    private fun getOrderDetails(pageType: Int) {
        // An empty order id shows a toast and makes no network call.
        if (clickHistoryOrder?.sorderid?.isEmpty() ?: false) {
            centerToast("订单编号错误...")
            return
        }
        // A missing order id is sent as an empty string.
        ServiceApi.INSTANCE.queryOrderInfo(clickHistoryOrder?.sorderid ?: "", object : BaseObserver<OrderInfoBean>() {
            override fun onFailed(e: retrofit2.HttpException) {
                centerToast("服务器打了个盹儿")
            }

            override fun onNext(t: OrderInfoBean) {
                // pageType is carried through the asynchronous call, so the screen is chosen only
                // once the info arrives.
                toPage(t, pageType)
            }

        })
    }

    private fun toPage(detail: OrderInfoBean?, pageType: Int) {
        // Each opened screen is started on the parent, so this fragment must be hosted as a child
        // of OrderFragment. Otherwise the cast throws.
        when (pageType) {
            PAGE_LOGISTICS -> {
                (parentFragment as OrderFragment).start(LogisticsFragment.newInstance(detail))
            }
            PAGE_PAYMENT -> {
                payNow(detail)
            }
            PAGE_ORDER_DETAILS -> {
                // The fetched info gets product_type from the list item before the detail screen
                // opens.
                detail?.product_type = clickHistoryOrder?.product_type
                (parentFragment as OrderFragment).start(OrderDetailFragment.newInstance(detail))
            }
        }
    }

    /**
     * Builds a ProductDetailBean from the fetched order info so PreparePayFragment can resume
     * paying for an existing order.
     */
    private fun payNow(orderDetail: OrderInfoBean?) {
        var order = ProductDetailBean()
        var stringList = ArrayList<String>()
        // The image list holds exactly one entry, which is an empty string when the url is null.
        stringList.add(orderDetail?.url ?: "")
        // objectId fills both nid and orderId, with 0 when it is null.
        order.nid = orderDetail?.objectId?.toInt() ?: 0
        order.main_kv = stringList
        order.title = orderDetail?.title.toString()
        order.price = orderDetail?.price.toString()
        order.orderId = orderDetail?.objectId?.toInt() ?: 0
        order.sorderid = orderDetail?.orderId!!
        order.remainingTime = 1800//支付剩余时间
        // The quantity is derived from the totals. A totalPrice of 90 with a price of 30 gives an
        // amount of 3.
        Math.round(orderDetail.totalPrice / orderDetail.price).toInt().let { order.amount = it }
        order.product_type = clickHistoryOrder?.product_type
        (parentFragment as OrderFragment).start(PreparePayFragment.newInstance(order))
    }

    /**
     * 分页查询订单
     */
    internal fun queryOrderList(orderStatus: Int?, page: Int?) {
        mOrderListPresenter?.queryOrderList(orderStatus, page)
    }

    override fun queryOrderListSuccess(historyOrderDataBean: HistoryOrderDataBean) {
        historyOrders = historyOrderDataBean
        hideLoading()
        // A refresh reply replaces the adapter data and re-enables load-more, which the refresh
        // listener turned off.
        if (isRefresh) {
            mOrderListRefreshLayout?.finishRefresh()
            mOrderListQuickAdapter?.setEnableLoadMore(true)
            mOrderListQuickAdapter?.setNewData(historyOrderDataBean.list)
        } else {
            // A load-more reply is appended after the rows already shown.
            mOrderListQuickAdapter?.addData(historyOrderDataBean.list)
        }
        mOrderListQuickAdapter?.apply {
            // A page of fewer than 10 items is treated as the last one. With 7 items,
            // loadMoreEnd(false) is called; with 0, loadMoreEnd(true); with 10, loadMoreComplete
            // lets scrolling ask for more.
            if (historyOrderDataBean.list.size < 10) {
                loadMoreEnd(historyOrderDataBean.list.isEmpty())
            } else {
                loadMoreComplete()
            }
        }
    }

    /**
     * Failure keeps the current rows. A refresh stops the spinner and re-enables load-more, while
     * a failed load-more is marked failed on the adapter.
     */
    override fun queryOrderListFailed(message: String) {
        hideLoading()
        if (isRefresh) {
            mOrderListRefreshLayout?.finishRefresh()
            mOrderListQuickAdapter?.setEnableLoadMore(true)
        } else {
            mOrderListQuickAdapter?.loadMoreFail()
        }
    }

    companion object {

        /**
         * Each status gets its own fragment instance, with the status passed in the argument
         * bundle.
         */
        fun newInstance(orderStatus: Int): OrderListFragment {
            val args = Bundle()
            args.putInt("BUNDLE_ORDER_STATUS", orderStatus)
            val fragment = OrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
