/*
 * Shows the user's unused coupons in a pull-to-refresh list built with Anko, with an empty-state
 * view and a footer that links to buying daily coupons and lists usage tips. Data is loaded on
 * lazy init and again on each pull-down. Both paths call queryUnusedCoupon, whose observer
 * rebuilds couponList and notifies the adapter. couponList is the same list instance the adapter
 * holds, so it is changed in place rather than reassigned. The refresh indicator is stopped in the
 * observer on both completion and error.
 */
package com.calrerio.app.ui.fragment.coupon

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.applicationContext
import com.calrerio.app.fromHtml
import com.calrerio.app.getSize
import com.calrerio.app.service.bean.CouponUnusedDailyBean
import com.calrerio.app.service.bean.CouponUnusedDataBean
import com.calrerio.app.service.bean.MultiCouponBean
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.activity.BuyCouponActivity
import com.calrerio.app.ui.adapter.CouponUnusedQuickAdapter
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.decoration.CouponItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CouponUnusedFragment : BaseFragment() {
  /**
   * Assigned only while inflateView runs and null before that, so the observer's callbacks reach
   * it through safe calls.
   */
  private var couponUnusedRefresh: SmartRefreshLayout? = null
  private var couponUnusedQuickAdapter: CouponUnusedQuickAdapter? = null
  /**
   * This instance is passed to the adapter's constructor, so assigning a new list here would leave
   * the adapter showing the old one.
   */
  private var couponList: MutableList<MultiCouponBean> = ArrayList()

  companion object {
    fun newInstance(): CouponUnusedFragment {
      val couponUnusedFragment = CouponUnusedFragment()
      // Gives the fragment an empty, non-null arguments Bundle.
      couponUnusedFragment.arguments = Bundle()
      return couponUnusedFragment
    }
  }

  override fun inflateView(): View = UI {
    couponUnusedRefresh = ankoView({ SmartRefreshLayout(it) }, 0) {
      // Load-more is turned off, so the only gesture is pull-down refresh, which reruns the full
      // query.
      setEnableLoadMore(false)
      layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
      setOnRefreshListener { queryUnusedCoupon() }
      recyclerView {
        setHasFixedSize(true)
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        addItemDecoration(CouponItemDecoration(applicationContext))
        layoutManager = LinearLayoutManager(applicationContext)
        // Created inside the view builder, so the adapter exists only after inflateView has run.
        couponUnusedQuickAdapter = CouponUnusedQuickAdapter(couponList)
        adapter = couponUnusedQuickAdapter
        couponUnusedQuickAdapter?.let {
          it.setHeaderFooterEmpty(false, true)
          it.emptyView = UI {
            verticalLayout {
              verticalPadding = dip(40)
              linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                view {
                  backgroundColorResource = R.color.color_8D8D8D
                }.lparams(dip(60), dip(1))
                imageView(R.drawable.ic_coupon_unused_empty) {

                }.lparams {
                  horizontalMargin = getSize(R.dimen.horizontalMargin)
                }
                view {
                  backgroundColorResource = R.color.color_8D8D8D
                }.lparams(dip(60), dip(1))
              }.lparams(matchParent, wrapContent)
              textView {
                gravity = Gravity.CENTER
                textColorResource = R.color.font_hint
                textSizeDimen = R.dimen.font_middle
                text = "您没有可用券哦"
              }.lparams(matchParent, wrapContent) {
                topMargin = dip(20)
              }
            }
          }.view
          // The footer holds a 100dp by 28dp button that opens BuyCouponActivity, followed by a
          // heading and a list of usage tips.
          it.setFooterView(UI {
            verticalLayout {
              gravity = Gravity.CENTER_HORIZONTAL
              topPadding = dip(20)
              textView {
                textColor = Color.WHITE
                textSizeDimen = R.dimen.font_title
                gravity = Gravity.CENTER
                backgroundResource = R.drawable.shape_buy_coupon_solid
                onClick { startActivity<BuyCouponActivity>() }
                text = "购买日享券"
              }.lparams(dip(100), dip(28))
              textView {
                textColorResource = R.color.color_8D8D8D
                textSizeDimen = R.dimen.font_middle
                gravity = Gravity.CENTER
                text = "温馨提示"
              }.lparams(matchParent, wrapContent) {
                topMargin = dip(20)
              }
              textView {
                textColorResource = R.color.color_8D8D8D
                textSizeDimen = R.dimen.font_middle
                // The tips are converted with fromHtml so that the <br> tags become line breaks
                // inside a single TextView.
                text = "1.白领券、日享券可用于领取白领商品<br>2.日享券每日限用一张<br>3.所有白领商品只可领取一次".fromHtml()
              }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
              }
            }
          }.view)
        }

      }
    }
  }.view

  override fun onLazyInitView(savedInstanceState: Bundle?) {
    super.onLazyInitView(savedInstanceState)
    // The first load happens here, after the view is built, so the refresh layout and adapter
    // fields are already set when results arrive.
    queryUnusedCoupon()
  }

  private fun queryUnusedCoupon() {
    ServiceApi.INSTANCE.queryUnusedCoupon(object : DisposableObserver<CouponUnusedDataBean>() {
      override fun onComplete() {
        // The indicator is stopped in onComplete and onError alike, because a stream ends with
        // exactly one of the two.
        couponUnusedRefresh?.finishRefresh()
      }

      override fun onError(t: Throwable) {
        couponUnusedRefresh?.finishRefresh()
        centerToast("加载失败，请稍后重试")
      }

      override fun onNext(t: CouponUnusedDataBean) {
        // The list is rebuilt rather than appended to, so repeated refreshes do not duplicate
        // entries.
        couponList.clear()
        couponList.addAll(t.week)
        // One daily entry always goes last. For example, three weekly coupons give four rows with
        // the daily entry at index 3. Even with no weekly coupons there is one row after a
        // successful load.
        couponList.add(CouponUnusedDailyBean(t.daily))
        // The whole list is redrawn with a full notify, since every entry may have changed.
        couponUnusedQuickAdapter?.notifyDataSetChanged()
      }

    })
  }
}
