/*
 * Shows the user's coupons in a refreshable list and loads them through a presenter. onCreate
 * makes the presenter with this fragment as its view. inflateView builds the toolbar, the refresh
 * layout and the list, whose adapter carries an empty view and a rules footer. setup then fires
 * the first query. The presenter answers through queryCouponSuccess, queryCouponFailed or
 * onTokenExpired, and each of these stops any running refresh; on success the response is parsed
 * off the main thread and replaces the adapter data.
 */
package com.calrerio.app.ui.fragment.personal

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.application.util.parseMap
import com.calrerio.app.application.util.parseMapList
import com.calrerio.app.application.util.startLogin
import com.calrerio.app.service.bean.Coupon
import com.calrerio.app.service.events.TabSelectedEvent
import com.calrerio.app.service.presenter.CouponPresenter
import com.calrerio.app.service.presenter.CouponViewIF
import com.calrerio.app.ui.adapter.CouponQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.CouponItemDecoration
import com.calrerio.app.ui.widget.VelocityLayoutManager
import com.calrerio.app.ui.widget.VelocityRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.UI

class CouponFragment : BaseFragment(), CouponViewIF {

    /**
     * Null until inflateView builds the list, so the safe calls in setup and queryCouponSuccess do
     * nothing if they run before it.
     */
    private var mCouponQuickAdapter: CouponQuickAdapter? = null

    /**
     * Every presenter callback calls finishRefresh on this, so the refresh indicator stops however
     * the query ends.
     */
    private var mCouponRefreshLayout: SmartRefreshLayout? = null

    private var mCouponPresenter: CouponPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is made before the view exists and reports back through the CouponViewIF
        // overrides below.
        mCouponPresenter = CouponPresenter(this)
    }

    override fun inflateView(): View = UI {

        verticalLayout {

            toolbarWithColorStatusBar(_mActivity, "白领券").lparams(matchParent, getActionBarSize(context))

            mCouponRefreshLayout = ankoView({ SmartRefreshLayout(it) }, theme = 0) {
                setEnableLoadMore(false)
                setEnableRefresh(false)
                // While a refresh runs, the list content is disabled, so it cannot be scrolled or
                // tapped during the query.
                setDisableContentWhenRefresh(true)
                setOnlyEnableRefresh(true)
                setOnRefreshListener {
                    queryCoupon()
                }

                ankoView({ VelocityRecyclerView(it) }, theme = 0) {

                    // SmartRefreshLayout's own LayoutParams are used because the list is placed
                    // directly inside that layout.
                    layoutParams = SmartRefreshLayout.LayoutParams(matchParent, matchParent)

                    setHasFixedSize(true)

                    addItemDecoration(CouponItemDecoration(context))

                    layoutManager = VelocityLayoutManager(context)

                    // The adapter starts with an empty list, and queryCouponSuccess swaps in the
                    // real data with setNewData.
                    mCouponQuickAdapter = CouponQuickAdapter(ArrayList<Coupon>())
                    adapter = mCouponQuickAdapter

                    // The adapter shows this view whenever it has no coupons.
                    mCouponQuickAdapter?.setEmptyView(UI {
                        linearLayout {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER_HORIZONTAL
                            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

                            imageView(R.drawable.ic_coupon_empty).lparams {
                                topMargin = dip(70)
                            }

                            textView("暂无白领券") {
                                textColorResource = R.color.font_hint
                                textSizeDimen = R.dimen.font_normal
                            }.lparams {
                                topMargin = dip(20)
                            }
                        }
                    }.view)

                    mCouponQuickAdapter?.setFooterView(UI {
                        linearLayout {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER_HORIZONTAL

                            textView("领取规则") {
                                textColorResource = R.color.colorPrimary
                                textSizeDimen = R.dimen.font_tiny
                                gravity = Gravity.CENTER
                            }.lparams(matchParent, wrapContent)

                            textView("享什么是一个无偿体验板块。商品每日分四场更新上架，已认证用户通过使用白领券，根据喜好需求自行领取板块内商品。") {
                                textColorResource = R.color.font_hint
                                textSizeDimen = R.dimen.font_small
                                gravity = Gravity.LEFT
                            }.lparams(matchParent, wrapContent) {
                                horizontalMargin = dip(30)
                                topMargin = dip(10)
                            }

                        }
                    }.view)

                    // The adapter sends only child clicks on views it has registered, and this
                    // handler acts only on the use-now button.
                    mCouponQuickAdapter?.setOnItemChildClickListener { _, view, _ ->
                        when (view.id) {

                            R.id.tv_use_now -> {
                                // The event selecting tab 0 is posted before going back, so the
                                // host can switch tabs as this screen closes.
                                EventBus.getDefault().post(TabSelectedEvent(0))
                                _mActivity.onBackPressed()
                            }

                        }
                    }

                }
            }.lparams(matchParent, matchParent)

        }

    }.view

    override fun setup() {
        // If the list is empty, the header stays hidden but the rules footer still shows below the
        // empty view.
        mCouponQuickAdapter?.setHeaderFooterEmpty(false, true)
        queryCoupon()
    }

    fun queryCoupon() {

        // Only sends the request; the result arrives later through one of the three presenter
        // callbacks.
        mCouponPresenter?.queryCoupon(1)

    }

    override fun queryCouponSuccess(result: Map<String, Any>) {

        mCouponRefreshLayout?.finishRefresh()

        // Parsing runs on the io scheduler and the adapter is updated on the main thread, because
        // the adapter must only be touched from the UI thread.
        Observable.just(result)
                .map { data ->
                    // "data" comes either as a map of coupons or as a plain list
                    parseMap(data, "data")?.run {
                        // A map under "data", such as {"data": {"a": {...}, "b": {...}}}, yields
                        // two coupons built from its values, and the keys are dropped. If parseMap
                        // returns null, the list form {"data": [{...}]} is parsed instead.
                        Coupon.parse(values.iterator(), 1)
                    } ?: Coupon.parse(parseMapList(result, "data"), 1)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { couponList ->
                    mCouponQuickAdapter?.setNewData(couponList)
                }

    }

    /**
     * A failure only stops the refresh, so the list keeps whatever it last showed.
     */
    override fun queryCouponFailed(message: String) {
        mCouponRefreshLayout?.finishRefresh()
    }

    override fun onTokenExpired() {
        mCouponRefreshLayout?.finishRefresh()
        // The refresh is stopped before the login screen opens, so the indicator does not stay
        // running behind it.
        startLogin()
    }

}
