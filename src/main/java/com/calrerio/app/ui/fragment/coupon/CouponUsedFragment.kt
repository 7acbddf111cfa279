/*
 * Shows a paged list of used coupons, either the week list or the daily list, inside a
 * pull-to-refresh layout. The page type is read from the fragment arguments in onCreate, the views
 * are built in inflateView, and the first request for page 0 of both lists is sent in
 * onLazyInitView. Pull-to-refresh and the adapter's load-more both go through queryUsedCoupon,
 * setting isRefresh first so the response handlers know whether to replace the list or append to
 * it. Each response is kept in couponUsedDataBean, and its page numbers drive the next load-more
 * request.
 */
package com.calrerio.app.ui.fragment.coupon

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import io.reactivex.observers.DisposableObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calrerio.app.R
import com.calrerio.app.applicationContext
import com.calrerio.app.service.bean.CouponUsedDataBean
import com.calrerio.app.service.bean.MultiCouponBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.adapter.CouponUsedQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.CouponItemDecoration
import com.calrerio.app.ui.widget.JuNaLoadMoreView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class CouponUsedFragment : BaseFragment() {

    companion object {
        private const val BUNDLE_COUPON_PAGE_TYPE = "BUNDLE_COUPON_PAGE_TYPE"
        const val COUPON_USED_TYPE_WEEK = 1
        const val COUPON_USED_TYPE_DAILY = 2

        /**
         * The page type is stored in the argument Bundle rather than in a field, so it is restored
         * when Android recreates the fragment.
         */
        fun newInstance(pageType: Int): CouponUsedFragment {
            val couponUsedFragment = CouponUsedFragment()
            val args = Bundle()
            args.putInt(BUNDLE_COUPON_PAGE_TYPE, pageType)
            couponUsedFragment.arguments = args
            return couponUsedFragment
        }
    }

    private var couponUsedRecyclerView: RecyclerView? = null
    private var couponUsedQuickAdapter: CouponUsedQuickAdapter? = null
    private var couponUsedRefreshLayout: SmartRefreshLayout? = null

    /**
     * Starts as the week type and is replaced in onCreate once the arguments are read.
     */
    private var pageType: Int = 1
    /**
     * This is the last response received, and it is null until the first one arrives. Load-more
     * asks for its week_page and daily_page plus one, so both request arguments are null before
     * any response.
     */
    private var couponUsedDataBean: CouponUsedDataBean? = null
    /**
     * The adapter is built on this list, so it is the adapter's backing data.
     */
    private var couponList: MutableList<MultiCouponBean> = ArrayList()
    /**
     * True means the next response replaces the list, and false means it is appended. It is set
     * before every query and read by doWeek, doDaily and onError.
     */
    private var isRefresh = true
    /**
     * This holds the request in flight. It is disposed before a new request starts and in
     * onDestroy, so a stale response cannot reach the views.
     */
    private var couponUsedObserver: DisposableObserver<CouponUsedDataBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to the week type.
        pageType = arguments?.getInt(BUNDLE_COUPON_PAGE_TYPE, COUPON_USED_TYPE_WEEK) ?: COUPON_USED_TYPE_WEEK
    }

    override fun inflateView(): View {
        return UI {
            this@CouponUsedFragment.couponUsedRefreshLayout = ankoView({ SmartRefreshLayout(it) }, theme = 0) {
                // The refresh layout's own load-more is switched off because paging is handled by
                // the adapter's load-more.
                setEnableLoadMore(false)
                layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                setOnRefreshListener {
                    this@CouponUsedFragment.isRefresh = true
                    // Adapter load-more is off while refreshing. It is turned back on by doWeek,
                    // doDaily or onError.
                    this@CouponUsedFragment.couponUsedQuickAdapter?.setEnableLoadMore(false)
                    queryUsedCoupon(0, 0)
                }
                this@CouponUsedFragment.couponUsedRecyclerView = recyclerView {
                    layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
                    setHasFixedSize(true)
                    addItemDecoration(CouponItemDecoration(this@CouponUsedFragment.applicationContext))
                    layoutManager = LinearLayoutManager(this@CouponUsedFragment.applicationContext)
                    this@CouponUsedFragment.couponUsedQuickAdapter = CouponUsedQuickAdapter(this@CouponUsedFragment.couponList)
                    adapter = this@CouponUsedFragment.couponUsedQuickAdapter
                    this@CouponUsedFragment.couponUsedQuickAdapter?.run {
                        setLoadMoreView(JuNaLoadMoreView())
                        setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                            override fun onLoadMoreRequested() {
                                this@CouponUsedFragment.isRefresh = false
                                // Both page numbers move forward even though only one list is
                                // shown. For example, a last response with week_page 2 and
                                // daily_page 0 leads to a request for (3, 1).
                                queryUsedCoupon(this@CouponUsedFragment.couponUsedDataBean?.week_page?.plus(1),
                                    this@CouponUsedFragment.couponUsedDataBean?.daily_page?.plus(1))
                            }
                        }, this@CouponUsedFragment.couponUsedRecyclerView)
                        // The adapter shows this layout when its list is empty.
                        setEmptyView(UI {
                            verticalLayout {
                                orientation = LinearLayout.VERTICAL
                                gravity = Gravity.CENTER_HORIZONTAL
                                imageView(R.drawable.ic_coupon_used_empty)
                                        .lparams(wrapContent, wrapContent) {
                                            topMargin = dip(30)
                                        }
                                textView("您还没有使用过券") {
                                    textColorResource = R.color.color_8D8D8D
                                    textSizeResource = R.dimen.font_middle
                                }.lparams(wrapContent, wrapContent) {
                                    topMargin = dip(13)
                                }
                            }
                        }.view)
                    }
                }
            }
        }.view
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The loading state is cleared by hideLoading in either onNext or onError.
        showLoading()
        queryUsedCoupon(0, 0)
    }

    override fun onDestroy() {
        couponUsedObserver?.dispose()
        super.onDestroy()
    }


    /**
     * A refresh ends the spinner, turns load-more back on and replaces the list with the week
     * items. Load-more appends them instead. Fewer than 10 items marks the last page: 7 items
     * calls loadMoreEnd(false), 0 items calls loadMoreEnd(true), and 10 or more calls
     * loadMoreComplete, which allows another request.
     */
    private fun doWeek(couponUsedDataBean: CouponUsedDataBean) {
        if (isRefresh) {
            couponUsedRefreshLayout?.finishRefresh()
            couponUsedQuickAdapter?.setEnableLoadMore(true)
            couponUsedQuickAdapter?.setNewData(couponUsedDataBean.week)
        } else {
            couponUsedQuickAdapter?.addData(couponUsedDataBean.week)
        }
        couponUsedQuickAdapter?.run {
            if (couponUsedDataBean.week.size < 10) {
                loadMoreEnd(couponUsedDataBean.week.isEmpty())
            } else {
                loadMoreComplete()
            }
        }
    }

    /**
     * This mirrors doWeek but uses the daily list, with the same 10-item last-page threshold and
     * the same refresh-or-append choice.
     */
    private fun doDaily(couponUsedDataBean: CouponUsedDataBean) {
        if (isRefresh) {
            couponUsedRefreshLayout?.finishRefresh()
            couponUsedQuickAdapter?.setEnableLoadMore(true)
            couponUsedQuickAdapter?.setNewData(couponUsedDataBean.daily)
        } else {
            couponUsedQuickAdapter?.addData(couponUsedDataBean.daily)
        }
        couponUsedQuickAdapter?.apply {
            if (couponUsedDataBean.daily.size < 10) {
                loadMoreEnd(couponUsedDataBean.daily.isEmpty())
            } else {
                loadMoreComplete()
            }
        }
    }

    private fun queryUsedCoupon(weekPage: Int?, dailyPage: Int?) {
        // Disposing the earlier observer means only the newest request delivers results, so a
        // refresh cannot interleave with a pending load-more.
        couponUsedObserver?.dispose()
        val observer = object : DisposableObserver<CouponUsedDataBean>() {
            override fun onNext(t: CouponUsedDataBean) {
                // The response is saved before dispatch so the next load-more reads its page
                // numbers from it.
                couponUsedDataBean = t
                hideLoading()
                // A page type matching neither constant skips both branches.
                when (pageType) {
                    COUPON_USED_TYPE_WEEK -> doWeek(t)
                    COUPON_USED_TYPE_DAILY -> doDaily(t)
                }
            }

            // A failed refresh stops the spinner, keeps the current list and turns load-more back
            // on. A failed load-more puts the adapter into its failed state instead.
            override fun onError(e: Throwable) {
                hideLoading()
                if (isRefresh) {
                    couponUsedRefreshLayout?.finishRefresh()
                    couponUsedQuickAdapter?.setEnableLoadMore(true)
                } else {
                    couponUsedQuickAdapter?.loadMoreFail()
                }
            }

            override fun onComplete() {}
        }
        // The observer is stored before the request is sent, so a later query or onDestroy can
        // dispose it.
        couponUsedObserver = observer
        ServiceApi.INSTANCE.queryUsedCoupon(weekPage, dailyPage, observer)
    }
}
